/*
 * Placeholder fragment for the chat tab; newInstance keeps one static instance, and its lifecycle
 * calls are logged.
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
public class ChatFragment extends BaseFragment {

    private static ChatFragment_ fragment;

    /**
     * Builds the fragment on the first call and returns that same object on every later call.
     */
    public static ChatFragment_ newInstance() {
        if (fragment == null) {
            fragment = new ChatFragment_();
            Log.i("ChatFragment", "newChatFragment_----------------");
        }
        Log.i("ChatFragment", "newInstance----------------");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ChatFragment", "onCreateView----------------");
        return null;
    }


}
