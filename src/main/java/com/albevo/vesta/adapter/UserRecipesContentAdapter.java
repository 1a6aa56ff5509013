/*
 * Shows RecipeDetail items as rows with the recipe name, its tag string and a rounded image, and
 * reports taps by row index through OnItemRecipesClickListener. Each image address is the
 * MessageCenter base URL followed by the recipe's image path. The adapter reads the caller's list
 * directly, so the caller must notify it after changing that list.
 */
package com.albevo.vesta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.R;
import com.albevo.vesta.entity.RecipeDetail;
import com.albevo.vesta.util.ImageLoader;

import java.util.List;

public class UserRecipesContentAdapter extends RecyclerView.Adapter<UserRecipesContentAdapter.MyViewHolder>{

    private List<RecipeDetail> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Null until setItemRecipesClickListener is called, and taps are ignored until then.
     */
    private OnItemRecipesClickListener mItemRecipesClickListener;

    public void setItemRecipesClickListener(OnItemRecipesClickListener listener){
        this.mItemRecipesClickListener =listener;
    }

    public UserRecipesContentAdapter(Context context,List<RecipeDetail> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder myViewHolder = new MyViewHolder(mInflater.inflate(R.layout.layout_recipes_content_item, viewGroup,false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        myViewHolder.mTxtRecipesName.setText(mDatas.get(i).getName());
        myViewHolder.mTxtRecipesGenre.setText(mDatas.get(i).getTagString());
        // The URL is built by plain string joining, so any separator between the base URL and the
        // image path must already be part of one of them.
        ImageLoader.displayRoundImage(context,
                MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl()+mDatas.get(i).getImage(),
                myViewHolder.mRecipesImg,6);
        myViewHolder.layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemRecipesClickListener!=null){
                    // The listener gets only the index i, not the RecipeDetail, so the caller
                    // looks the item up in its own list. The index is fixed when the row is bound.
                    mItemRecipesClickListener.onItemRecipesClick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layMain;
        public TextView mTxtRecipesGenre;
        public TextView mTxtRecipesName;
        public ImageView mRecipesImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            layMain = itemView.findViewById(R.id.rl_user_recipes_content);
            mTxtRecipesGenre = itemView.findViewById(R.id.txt_user_recipes_genre);
            mTxtRecipesName = itemView.findViewById(R.id.txt_user_recipes_content);
            mRecipesImg = itemView.findViewById(R.id.img_user_recipes_content);
        }

    }

    public interface OnItemRecipesClickListener{
        void onItemRecipesClick(int position);
    }
}
