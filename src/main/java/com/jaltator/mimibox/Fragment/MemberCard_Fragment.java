/*
 * Shows the member card section as a fragment whose view, a MemberCard_Layout, is built on the
 * first onCreateView and reused on later ones. There are two release paths. onDestroy calls
 * releaseResource, which asks the layout to clear itself but keeps the reference. The public
 * clearResource hands the layout to ReleaseViewHelper instead; both paths drop the context.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltator.mimibox.Layout.MemberCard_Layout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

public class MemberCard_Fragment extends Fragment {
    private Context mContext;
    private MemberCard_Layout mMemberCard_Layout;


    public MemberCard_Fragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getBaseContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mMemberCard_Layout == null) {
            // Built with the base context from onAttach, so onAttach must have run first.
            mMemberCard_Layout = new MemberCard_Layout(mContext);
        } else {
            // A reused layout may still sit in the container of an earlier view, and Android
            // allows a view only one parent, so it is detached before being returned.
            ViewGroup parentGroup = (ViewGroup) mMemberCard_Layout.getParent();
            if (parentGroup != null) {
                parentGroup.removeView(mMemberCard_Layout);
            }
        }
        return mMemberCard_Layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        setRoleListData();
    }

    private void findView() {
    }

    public void clearResource() {

        ReleaseViewHelper.ReleaseViewResource(mMemberCard_Layout);

        mContext = null;
    }

    private void setRoleListData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void releaseResource() {
        if (mMemberCard_Layout != null) {
            // The reference is kept, so a later onCreateView reuses this same layout object after
            // its resources were cleared.
            mMemberCard_Layout.clearResource();
        }
        mContext = null;
    }
}
