package com.zenrarel.module.common.dialog;

/**
 * Told when a BaseDialogFragment is dismissed.
 */
public interface DismissCallback {
    void dismiss();
}
