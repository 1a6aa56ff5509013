package com.albevo.vesta.recipes.mvp;

import com.albevo.vesta.entity.NotAuditedComment;
import com.albevo.vesta.entity.RecipeDetail;

import java.util.List;

/**
 * A single optionRecipe call covers like, share, use and favourite, with tag choosing which one.
 * Its outcome arrives at handleOptionResult.
 */
public interface IRecipeContentView {

    /**
     * 显示加载菊花
     */
    void showDialog();

    /**
     * 隐藏加载菊花
     */
    void hideDialog();

    /**
     * 获取食谱内容
     *
     * @param type 是否是查看自己的食谱
     */
    void getRecipeContent(String type);

    /**
     * 点赞、分享、使用、收藏
     *
     * @param tag 数据
     */
    void optionRecipe(int tag);

    /**
     * 视图显示
     *
     * @param recipe 获取食谱的数据
     */
    void handleRecipeResult(RecipeDetail recipe);

    /**
     * 显示点赞、分享、使用、收藏结果
     */
    void handleOptionResult(Integer result);

    /**
     * 发送评论消息
     */
    void postComment(String msg);

    /**
     * 处理评论
     *
     * @param comments 评论信息
     */
    void handleComment(NotAuditedComment comments);


    /**
     * 处理是否点赞过、使用过、转发过、收藏过
     *
     * @param ids 食谱id
     */
    void handleRecipeLike(List<Integer> ids);

    /**
     * Receives a list of recipe ids, like handleRecipeLike.
     */
    void handleRecipeGreate(List<Integer> ids);

    /**
     * 错误处理
     *
     * @param errMsg 错误信息
     */
    void handleError(String errMsg);

}
