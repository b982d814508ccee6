/*
 * Receives the OpRequestUI that ran a promotion, once doPromote has executed it.
 */
package com.ralnoro.ptc.cdi.promotedomain;

import com.ralnoro.workspace.OpRequestUI;

public interface PromotionCompletionListener {
    public abstract void promotionComplete(OpRequestUI progress);
}
