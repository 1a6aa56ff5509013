/*
 * Fragment for the recipes tab that inflates its layout and opens the guide screen when its button
 * is clicked.
 */
package com.albevo.vesta.recipes;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.albevo.vesta.MainActivity;
import com.albevo.vesta.R;
import com.albevo.vesta.base.BaseFragment;
import com.albevo.vesta.entity.User;
import com.albevo.vesta.guide.GuideActivity;

/**
 * Function: 食谱Fragment <br/>
 */
public class RecipesFragment extends BaseFragment implements View.OnClickListener {

    private MainActivity mActivity;
    private boolean isRefresh = false;
    private volatile boolean isShow = false;
    private User user;
    private Button btn;


    @Override
    protected void initEvent() {
        // Uses btn as set by initView, so the base class must call initView before initEvent or
        // this throws a NullPointerException.
        btn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recipes;
    }

    @Override
    protected void initView(View view) {
        btn = view.findViewById(R.id.guidebutton);
    }

    @Override
    public void onClick(View view) {
        // Only the guide button is handled; other ids fall through with no action.
        switch (view.getId()){
            case R.id.guidebutton:
                startActivity(new Intent(getActivity(), GuideActivity.class));
                break;
        }
    }


    @Override
    protected void initListener() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once the fragment is detached.
        mActivity = null;
    }
}
