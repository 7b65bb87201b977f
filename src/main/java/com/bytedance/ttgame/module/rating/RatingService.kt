package com.bytedance.ttgame.module.rating

import g.wrapper_praise_dialog_sdk.PraiseDialogService

/** The rating service of this build: the praise button opens the Google Play store. */
class RatingService : BaseRatingService() {

    override fun initMarket() {
        PraiseDialogService.getInstance().setMarketPackage("com.android.vending")
    }
}
