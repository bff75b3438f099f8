package com.evsanor.pressreader.android.article.controller;

import android.app.Activity;
import android.view.View;

import com.evsanor.pressreader.android.core.AppServices;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.tooltip.TooltipPresenter;

import org.json.JSONObject;

import java.util.List;

import app.client.shared.core.reading.controller.ArticleController;

/**
 * The web article flow's tips: those the page reported elements for (getTooltipElements) that the
 * user has still to see, shown while the flow is visible and its tips are on; once shown they are
 * marked so.
 */
public class SmartFlowTooltipPresenter extends TooltipPresenter {
    private final ArticleHtmlWebViewRoot root;

    public SmartFlowTooltipPresenter(ArticleHtmlWebViewRoot root, Activity activity, View view) {
        super(activity, view);
        this.root = root;
    }

    @Override
    protected void collectTipIds(List<String> list) {
        ArticleController controller = root.getArticleController();
        if (controller == null || !controller.tooltipsEnabled || root.getVisibility() != View.VISIBLE) {
            return;
        }
        JSONObject elements = controller.tooltipState.elements;
        if (elements == null) {
            return;
        }
        AppServices.TooltipSettings settings = AppServices.instance.getTooltipSettings();
        for (String key : ArticleController.TOOLTIP_KEYS) {
            if (elements.has(key) && settings.isTooltipPending(key)) {
                list.add(key);
            }
        }
    }

    @Override
    protected void bindToolTips(View view, List<String> shownTooltipsIds) {
        AppServices.TooltipSettings settings = AppServices.instance.getTooltipSettings();
        for (String key : shownTooltipsIds) {
            settings.markShown(key);
        }
    }
}
