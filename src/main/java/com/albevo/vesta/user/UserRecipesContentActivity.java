/*
 * Shows a user's recipes in a swipeable list, and each row gets a delete button in a right-hand
 * swipe menu. The user comes from the intent extra "user". When that is absent, each resume first
 * fetches the signed-in user from the server by the name kept in shared preferences, then asks the
 * presenter for that user's recipes by ID. The presenter answers through handleRecipeList or
 * handleError. onCreate must call initView, initListener and initEvent in that order, because
 * initEvent registers listener objects that initListener creates and views that initView binds.
 */
package com.albevo.vesta.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.R;
import com.albevo.vesta.adapter.UserRecipesContentAdapter;
import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;
import com.albevo.vesta.base.YJGosBaseActivity;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.RecipeDetail;
import com.albevo.vesta.entity.User;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.user.mvp.IUserContentView;
import com.albevo.vesta.user.mvp.presenter.UserRecipeContentPresenter;
import com.albevo.vesta.util.DisplayUtils;
import com.albevo.vesta.view.RecipesDivider;

import java.util.ArrayList;
import java.util.List;

public class UserRecipesContentActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener, IUserContentView {
    private OnItemMoveListener mItemMoveListener;
    private SwipeItemClickListener mMenuClickListener;
    private SwipeMenuRecyclerView mRecyclerUserRecipes;
    private UserRecipesContentAdapter mAdapter;
    private UserRecipesContentAdapter.OnItemRecipesClickListener mOnRecipeClickListener;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<RecipeDetail> mDatas;
    private View status;
    private UserRecipeContentPresenter mPresenter;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recipes_content);
        AppManager.getAppManager().addActivity(this);
        // May be null; getRecipeList then resolves the user over the network instead.
        user = (User) getIntent().getSerializableExtra("user");
        initView();
        // Must precede initEvent, which would otherwise attach null listeners to the views and
        // adapter.
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.recipes);
        mPresenter = new UserRecipeContentPresenter(this);
        mDatas = new ArrayList<>();
        status = bindView(R.id.status_bar);
        mRecyclerUserRecipes = bindView(R.id.recycler_user_recipes);
        mRecyclerUserRecipes.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerUserRecipes.addItemDecoration(new RecipesDivider(this,0,0,0,10));
        // The adapter keeps a reference to mDatas, so later changes to that list reach it through
        // notifyDataSetChanged.
        mAdapter = new UserRecipesContentAdapter(this,mDatas);
    }

    @Override
    public void initEvent() {
        // Runs the status-bar sizing once the first layout pass has finished.
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mAdapter.setItemRecipesClickListener(mOnRecipeClickListener);
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem rightItem = new SwipeMenuItem(UserRecipesContentActivity.this);
                rightItem.setBackground(R.color.divider_color);
                rightItem.setImage(R.drawable.icon_btn_delete_default);
                rightItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // The button is 70 dp wide, converted to pixels for the device's screen density.
                rightItem.setWidth(DisplayUtils.dp2px(UserRecipesContentActivity.this,70));
                rightMenu.addMenuItem(rightItem);
            }
        };
        mRecyclerUserRecipes.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerUserRecipes.setSwipeItemClickListener(mMenuClickListener);
        mRecyclerUserRecipes.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, which also covers the first load, since onResume follows
        // onCreate.
        getRecipeList();
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = status.getLayoutParams();
                // Sizes the placeholder view to the system status bar height so the content starts
                // below it.
                params.height = getStatusBarHeight(UserRecipesContentActivity.this);
                status.requestLayout();
                // Removes itself so the resize happens only on the first layout, not on every
                // later layout pass.
                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        mMenuClickListener = new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //todo: recipe details activity
            }
        };
        mOnRecipeClickListener = new UserRecipesContentAdapter.OnItemRecipesClickListener() {
            @Override
            public void onItemRecipesClick(int position) {
                //todo: click intent
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_left_button) {
            AppManager.getAppManager().finishActivity();
        }
    }

    @Override
    public void showDialog(String msg) {
        // If the dialog is already showing, the new message is ignored and the old text stays.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getRecipeList() {
        // Shown before either branch; the nested call after the user lookup hits an already
        // showing dialog, so the message is not reset.
        showDialog(getString(R.string.toast_load_recipe_favourite));
        if (user == null) {
            // Opened without a user: the signed-in one, looked up by the name the login screen keeps.
            String name = getSharedPreferences(YJGosBaseActivity.SPF_NAME, MODE_PRIVATE).getString("UserName", "");
            // Sends the stored user name as the form field "Name"; an empty string is sent when no
            // name was saved.
            HttpClient.getInstance().post(MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetGizUser", "Name", name,
                    new HttpCallBack<BaseResult<User>>() {
                        @Override
                        public void onSuccess(BaseResult<User> data) {
                            user = data.getData();
                            if (user != null) {
                                // With user now set, the nested call skips this branch and goes
                                // straight to the presenter.
                                getRecipeList();
                                return;
                            }
                            hideDialog();
                            handleError(data.getMessage());
                        }

                        @Override
                        public void onError(String msg, int errorType) {
                            hideDialog();
                            handleError(msg);
                        }
                    });
            return;
        }
        // The numeric ID is turned into a string by concatenating it with "".
        mPresenter.getRecipeList(user.getID() + "");
    }

    @Override
    public void handleRecipeList(List<RecipeDetail> recipeList) {
        // Replaces the contents rather than appending, so a reload never shows duplicate rows.
        mDatas.clear();
        mDatas.addAll(recipeList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleError(String msg) {
        showToast(msg);
    }
}
