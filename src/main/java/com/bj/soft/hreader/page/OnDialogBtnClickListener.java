/*
 * Base for prompt dialog buttons that share one listener. A click on the view whose id resolves to
 * "hreader_btn_cancel" runs cancleToDo; any other view runs sureToDo.
 */
package com.bj.soft.hreader.page;

import android.view.View;

import com.nostra13.universalimageloader.core.AppHelper;

/**
 * A prompt dialog's button: its cancel button runs cancleToDo, any other sureToDo.
 */
abstract class OnDialogBtnClickListener implements View.OnClickListener {

    public abstract void sureToDo();

    public abstract void cancleToDo();

    @Override
    public final void onClick(View view) {
        // The id is resolved by name on every click. A view with any other id, or one with no id,
        // counts as confirm.
        if (view.getId() == AppHelper.getResId(view.getContext(), "id", "hreader_btn_cancel"))
            cancleToDo();
        else
            sureToDo();
    }
}
