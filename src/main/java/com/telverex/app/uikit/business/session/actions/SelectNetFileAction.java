/*
 * Session panel action that hands its icon and title resource ids to BaseAction and ignores clicks
 * and choices.
 */
package com.telverex.app.uikit.business.session.actions;

public class SelectNetFileAction extends BaseAction {

    protected SelectNetFileAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }
    @Override
    public void onClick() {

    }

    @Override
    public void onChose(int id) {

    }


}
