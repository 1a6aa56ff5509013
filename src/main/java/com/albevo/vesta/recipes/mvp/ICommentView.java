package com.albevo.vesta.recipes.mvp;

import com.albevo.vesta.entity.CommentContent;

import java.util.List;

/**
 * View side of comments: data arrives in handleCommentData, and failures arrive in handleError.
 */
public interface ICommentView {

    /**
     * 获取评论
     */
    void getCommentData();

    /**
     * 处理评论数据
     *
     * @param list 评论列表
     */
    void handleCommentData(List<CommentContent> list);

    /**
     * 错误处理
     * @param errMsg 错误信息
     */
    void handleError(String errMsg);

}
