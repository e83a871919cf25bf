package com.braze.ui.contentcards.listeners

import android.content.Context
import com.appboy.models.cards.Card
import com.braze.ui.actions.IAction

/**
 * Default implementation of the [IContentCardsActionListener] interface.
 *
 * This class relies on the default implementations of the
 * [IContentCardsActionListener] interface methods.
 */
class DefaultContentCardsActionListener : IContentCardsActionListener {
    /**
     * Both overrides only delegate to the interface defaults, so clicks and dismissals get the
     * stock handling.
     */
    override fun onContentCardClicked(context: Context, card: Card, action: IAction?): Boolean {
        return super.onContentCardClicked(context, card, action)
    }

    override fun onContentCardDismissed(context: Context, card: Card) {
        super.onContentCardDismissed(context, card)
    }
}
