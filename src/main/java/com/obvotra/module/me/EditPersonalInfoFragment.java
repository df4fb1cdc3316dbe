/*
 * Screen where the user edits body measurements, a zodiac sign, feature tags and an experience
 * text for their profile. When the views are ready it builds three option pickers and asks the
 * presenter to load the current profile, and showInfo copies the result into the string fields and
 * widgets. Picker choices and the feature-tag event then overwrite those fields. submit reads the
 * four text boxes and sends every field to the presenter in one request. The presenter must be set
 * through setPresenter before the views are bound, because initViews calls it straight away.
 */
package com.obvotra.module.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.model.UserInfoResponse;
import com.obvotra.module.me.data.model.FeatureGroup;
import com.obvotra.module.me.data.model.PersonalDetailRequest;
import com.obvotra.module.me.data.model.PersonalFeatureResponse;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.me_info_personal_fragment)
public class EditPersonalInfoFragment extends BaseFragment implements EditPersonalInfoContract.View {
    @ViewById(R.id.textView_me_info_personal_height)
    TextView textViewHeight;
    @ViewById(R.id.textView_me_info_personal_weight)
    TextView textViewWeight;
    @ViewById(R.id.editText_me_info_personal_chest)
    EditText editTextChest;
    @ViewById(R.id.editText_me_info_personal_waist)
    EditText editTextWaist;
    @ViewById(R.id.editText_me_info_personal_hipline)
    EditText editTextHipline;
    @ViewById(R.id.textView_me_info_personal_constellation)
    TextView textViewConstellation;
    @ViewById(R.id.textView_me_info_personal_feature)
    TextView textViewFeature;
    @ViewById(R.id.editText_me_info_personal_experience)
    EditText editTextExperience;
    OptionsPickerView heightPicker;
    OptionsPickerView weightPicker;
    OptionsPickerView constellationPicker;
    private ArrayList<Integer> heights = new ArrayList<>();
    private ArrayList<Integer> weights = new ArrayList<>();
    private String[] constellations = new String[]{"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /**
     * Profile values held as strings and sent unchanged by submit: showInfo fills them from the
     * server, and the pickers and onEvent replace height, weight, constellation and
     * characteristics.
     */
    private String height;
    private String weight;
    private String bust;
    private String waist;
    private String hipline;
    private String constellation;
    private String experience;
    /**
     * Id list in the format built by onEvent, for example "1,5,6.2,7"; it is also handed to the
     * feature editor as the "ids" extra.
     */
    private String characteristics;//特殊象征
    /**
     * Set only in showInfo, so a submit before a successful load sends id and userId as null.
     */
    private String id;
    private String userId;
    private EditPersonalInfoContract.Presenter mPresenter;

    /**
     * Stores the profile under the "userInfo" argument key and returns the subclass that binds the
     * views and click handlers.
     */
    public static EditPersonalInfoFragment_ newInstance(UserInfoResponse info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", info);
        EditPersonalInfoFragment_ fragment = new EditPersonalInfoFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initViews() {
        // Pickers are built before the load starts so that they exist before any click; showInfo
        // clears the loading indicator.
        initPickers();
        showLoading();
        mPresenter.getInfo(new UserInfoRequest(AppSettings.userId));
    }

    /**
     * Heights run from 100 to 220 (121 entries) and weights from 20 to 150 (131 entries). Picker
     * index 0 is therefore 100 cm or 20 kg. Each call refills the lists rather than appending to
     * them.
     */
    private void initList() {
        heights.clear();
        weights.clear();
        for (int i = 100; i < 221; i++) {
            heights.add(i);
        }

        for (int i = 20; i < 151; i++) {
            weights.add(i);
        }

    }

    /**
     * One handler for four views: three open their picker and the fourth opens the feature editor.
     */
    @Click({R.id.textView_me_info_personal_height, R.id.textView_me_info_personal_weight, R.id.textView_me_info_personal_constellation, R.id.textView_me_info_personal_feature_edit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.textView_me_info_personal_height:
                heightPicker.show();
                break;
            case R.id.textView_me_info_personal_weight:
                weightPicker.show();
                break;
            case R.id.textView_me_info_personal_constellation:
                constellationPicker.show();
                break;
            case R.id.textView_me_info_personal_feature_edit:
                // Passes the current id list so the editor can start from the saved selection.
                Intent intent = new Intent(getActivity(), PersonalFeatureActivity_.class);
                intent.putExtra("ids", characteristics);
                startActivity(intent);
                break;
        }
    }


    /**
     * Each picker is single-level over a list, and its listener maps the chosen index back into
     * that same list.
     */
    private void initPickers() {
        initList();

        heightPicker = new OptionsPickerView<Integer>(getActivity());
        heightPicker.setPicker(heights);//一级选择器
        heightPicker.setCyclic(false);
        heightPicker.setCancelable(true);

        heightPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // With index 70 this gives heights.get(70) = 170, shown as "170CM"; the second and
                // third indices are unused with one level.
                height = heights.get(options1) + "";
                //返回的分别是三个级别的选中位置
                textViewHeight.setText(height + "CM");
            }
        });

        weightPicker = new OptionsPickerView<Integer>(getActivity());
        weightPicker.setPicker(weights);//一级选择器
        weightPicker.setCyclic(false);
        weightPicker.setCancelable(true);

        weightPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // With index 50 this gives weights.get(50) = 70, shown as "70KG".
                weight = weights.get(options1) + "";
                //返回的分别是三个级别的选中位置
                textViewWeight.setText(weight + "KG");
            }
        });

        constellationPicker = new OptionsPickerView<String>(getActivity());
        // The picker gets a list copy of the array in the same order, so the listener can index
        // the array directly.
        constellationPicker.setPicker(new ArrayList<>(Arrays.asList(constellations)));//一级选择器
        constellationPicker.setCyclic(false);
        constellationPicker.setCancelable(true);

        constellationPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                constellation = constellations[options1];
                //返回的分别是三个级别的选中位置
                textViewConstellation.setText(constellation);
            }
        });

    }

    public void submit() {
        // The free-text measurements are read only here, so typing after the load reaches the
        // request; an empty box is sent as an empty string, not null.
        bust = editTextChest.getText().toString().trim();
        waist = editTextWaist.getText().toString().trim();
        hipline = editTextHipline.getText().toString().trim();
        experience = editTextExperience.getText().toString().trim();

        showLoading();
        mPresenter.editInfo(new PersonalDetailRequest(id, userId, height, weight, bust, waist, hipline, constellation, characteristics, experience));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again while the same fragment lives on, and EventBus throws if an
        // object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Returns no view of its own; the subclass inflates the layout when it gets null.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery and cancels any load or save still running, so no callback reaches
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
    }

    /**
     * Receives a List<FeatureGroup> posted on the default bus. The list must hold at least one
     * group, because both trailing trims assume non-empty buffers.
     */
    @Subscribe
    public void onEvent(List<FeatureGroup> groups) {
        StringBuffer name = new StringBuffer();
        // This local shadows the id field, so the record id is left unchanged.
        StringBuffer id = new StringBuffer();
        // Example: group A (id 1) with tags x(5) and y(6), then group B (id 2) with tag z(7),
        // builds "A：x y \nB：z \n" and "1,5,6.2,7.", which are then trimmed to "A：x y \nB：z " and
        // "1,5,6.2,7".
        for (FeatureGroup group : groups) {
            name.append(group.getTitle() + "：");
            id.append(group.getId()+",");
            for (PersonalFeatureResponse personalFeatureResponse : group.getTags()) {
                name.append(personalFeatureResponse.getName() + " ");
                id.append(personalFeatureResponse.getId() + ",");
            }
            name.append("\n");
            // Turns each group's final comma into a period, which marks where one group ends in
            // the id string; a group with no tags yields "1.".
            id.replace(id.lastIndexOf(","), id.length(), ".");
        }
        // Drops the final newline for display.
        textViewFeature.setText(name.toString().substring(0, name.length() - 1));
        characteristics = id.substring(0, id.length() - 1);
    }

    @Override
    public void editResult(Response<String> response) {
        stopLoading();
        // Only success closes the screen; on failure the form stays filled in so the user can
        // submit again.
        if (response.isSuccess()) {
            getActivity().finish();
        }
    }

    @Override
    public void showInfo(Response<UserInfoResponse> response) {
        stopLoading();
        if (response.isSuccess()) {
            UserInfoResponse info = response.getResult();
            // Concatenating with "" turns the numeric ids into the strings the request expects.
            id = info.getId() + "";
            userId = info.getUserId() + "";
            height = info.getHeight();
            weight = info.getWeight();
            bust = info.getBust();
            waist = info.getWaist();
            hipline = info.getHipline();
            constellation = info.getConstellation();
            characteristics = info.getCharacteristics();
            experience = info.getExperience();

            // Empty height or weight leaves the widget's existing text instead of showing just a
            // unit.
            if (!TextUtils.isEmpty(height))
                textViewHeight.setText(height + "CM");
            if (!TextUtils.isEmpty(weight))
                textViewWeight.setText(weight + "KG");
            editTextChest.setText(info.getBust());
            editTextWaist.setText(info.getWaist());
            editTextHipline.setText(info.getHipline());
            textViewConstellation.setText(info.getConstellation());
            // Feature names are shown one per line with the last newline removed; a null or empty
            // array leaves the feature text as it is.
            if (info.getArray() != null && !info.getArray().isEmpty()) {
                StringBuffer featureSb = new StringBuffer();
                for (String str : info.getArray()) {
                    featureSb.append(str + "\n");
                }
                textViewFeature.setText(featureSb.substring(0, featureSb.length() - 1));
            }
            editTextExperience.setText(info.getExperience());
        }
    }

    @Override
    public void setPresenter(EditPersonalInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
