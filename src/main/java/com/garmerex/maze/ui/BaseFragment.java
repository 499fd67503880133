/*
 * Base for fragments that add and remove themselves through a FragmentManager and reach the host's
 * shared managers. show records the manager and commits an add into a container. hide removes the
 * fragment through its parent manager, then tells the OnHideListener.
 */
package com.garmerex.maze.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garmerex.maze.ads.AdsManager;
import com.garmerex.maze.billing.BillingManager;
import com.garmerex.maze.game.audio.AudioManager;

public class BaseFragment extends Fragment {

    private OnHideListener onHideListener;

    private AdsManager adsManager;

    private FragmentManager fragmentManager;

    public BaseFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the host BaseActivity's AdsManager. If the cast or the call throws, for example
        // because the host is another type, a new one is built from the context.
        try{
            adsManager = ((BaseActivity)getActivity()).getAdsManager();
        }catch (Exception e){
            adsManager = new AdsManager(getContext());
        }

    }

    public OnHideListener getOnHideListener() {
        return onHideListener;
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    /**
     * Does nothing once the manager is destroyed. Each back stack entry is named after the current
     * time in milliseconds. commitAllowingStateLoss lets the add go through even after the host's
     * state is saved, but the change can then be lost on restore.
     */
    private void show(int layout,@NonNull FragmentManager fragmentManager,boolean isAddBackStack){
        this.fragmentManager = fragmentManager;
        if(!fragmentManager.isDestroyed()){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(isAddBackStack){
                transaction.addToBackStack(String.valueOf(System.currentTimeMillis()));
            }
            transaction.add(layout,this);
            transaction.commitAllowingStateLoss();
        }
    }

    public void show(int layout,FragmentManager fragmentManager){
        show(layout,fragmentManager,false);
    }

    public void showWithBackStack(int layout,FragmentManager fragmentManager){
        show(layout,fragmentManager,true);
    }

    /**
     * The listener is told only when the removal is committed, that is, when the parent manager is
     * not destroyed.
     */
    public void hide(){
        if(!getParentFragmentManager().isDestroyed()){
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.remove(BaseFragment.this);
            transaction.commitAllowingStateLoss();
            if(onHideListener != null){
                onHideListener.onHide();
            }
        }

    }

    public AdsManager getAdsManager(){
        return adsManager;
    }

    /**
     * Both getters need an attached host, because getActivity() is null otherwise. The casts also
     * need the Application to be an App and the host to be a BaseActivity.
     */
    public AudioManager getAudioManager(){
        return ((App)getActivity().getApplication()).getAudioManager();
    }

    public BillingManager getBillingManager(){
        return ((BaseActivity) getActivity()).getBillingManager();
    }

    public interface OnHideListener{
        void onHide();
    }
}
