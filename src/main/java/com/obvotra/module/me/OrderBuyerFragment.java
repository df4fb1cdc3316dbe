/*
 * Lazily creates one shared OrderBuyerFragment_ in a static field and returns it from every
 * newInstance call, logging each call. onCreateView returns null, so the generated subclass
 * inflates me_chat_fragment.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.me_chat_fragment)
public class OrderBuyerFragment extends BaseFragment {
    private static OrderBuyerFragment_ fragment;
    
    public static OrderBuyerFragment_ newInstance() {
        // Only the first call creates the fragment; later calls get the same instance.
        if (fragment == null) {
            fragment = new OrderBuyerFragment_();
            Log.i("ChatFragment", "newChatFragment_----------------");
        }
        Log.i("ChatFragment", "newInstance----------------");
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("OrderBuyerFragment", "onCreateView----------------");
        return null;
    }
}
