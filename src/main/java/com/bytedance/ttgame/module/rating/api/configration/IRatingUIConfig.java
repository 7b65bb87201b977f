/*
 * Supplies the four texts of the default rating dialog: the main and second titles and the
 * positive and negative button labels.
 */
package com.bytedance.ttgame.module.rating.api.configration;

/** The texts of the rating dialog. */
public abstract class IRatingUIConfig {

    public abstract String getMainTitleString();

    public abstract String getSecondTitleString();

    public abstract String getPositiveBtnText();

    public abstract String getNegativeBtnText();
}
