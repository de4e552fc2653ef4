/*
 * Builder that records dialog settings through chained setters, then in build inflates a confirm
 * layout into a new Dialog, applies visibility, text and colour rules, and wires clicks to an
 * optional IAction. Setters only store values and no view is touched until build, so each build
 * call makes a fresh dialog from the same settings. Title and content can come from a resource id
 * or a String, and a non-empty String wins.
 */
package g3.editor.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import g3.editor.R;

public class AppDialog {
    private int title;
    private int icon = -1;
    private int content;
    private boolean isCancel = true;
    /**
     * Button text fields hold a string resource id, with -1 and 0 given special meaning in build.
     */
    private int positiveButtonText = 0;
    private int negativeButtonText = 0;
    private int cancelButtonText = 0;
    private IAction action;
    private int positiveButtonTextColor = R.color.c_positive;
    private int negativeButtonTextColor = R.color.c_negative;
    private String textContent;
    private String textTitle;
    private boolean isShowIconBottom = false;
    /**
     * Also hides the bottom icon; the cancelButtonText check later in build has the final say on
     * the bottom button.
     */
    private boolean isShowDestroyButton = false;

    public AppDialog() {
    }

    public AppDialog setAction(IAction action) {
        this.action = action;
        return this;
    }

    public AppDialog setCancel(boolean cancel) {
        isCancel = cancel;
        return this;
    }

    public AppDialog setTitle(int title) {
        this.title = title;
        return this;
    }

    public AppDialog setTitle(String title) {
        this.textTitle = title;
        return this;
    }

    public AppDialog setShowIconBottom(boolean show){
        this.isShowIconBottom = show;
        return this;
    }
    public AppDialog setShowDestroyButton(boolean show){
        this.isShowDestroyButton = show;
        return this;
    }
    public AppDialog setIconError(int icon) {
        this.icon = icon;
        return this;
    }

    public AppDialog setContent(int content) {
        this.content = content;
        return this;
    }

    public AppDialog setContent(String content) {
        this.textContent = content;
        return this;
    }

    public AppDialog setPositiveButtonText(int positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
        return this;
    }

    public AppDialog setPositiveButtonTextColor(int positiveButtonTextColor) {
        this.positiveButtonTextColor = positiveButtonTextColor;
        return this;
    }

    public AppDialog setNegativeButtonText(int negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
        return this;
    }

    public AppDialog setCancelButtonText(int cancel) {
        this.cancelButtonText = cancel;
        return this;
    }

    public AppDialog setNegativeButtonTextColor(int negativeButtonTextColor) {
        this.negativeButtonTextColor = negativeButtonTextColor;
        return this;
    }

    public Dialog build(Context context) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_comfirm, null, false);
        dialog.setContentView(view);
        // Guarded because getWindow can return null; the transparent background shows the inflated
        // layout in place of the default window background.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(isCancel);
        TextView btnAccept = (TextView) view.findViewById(R.id.btnYes);
        TextView btnCancel = (TextView) view.findViewById(R.id.btnNo);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ImageView ivIconBottom = (ImageView) view.findViewById(R.id.ivIconBottom);
        TextView btnCancelBottom = (TextView) view.findViewById(R.id.btnCancel);

        if(isShowIconBottom){
            ivIconBottom.setVisibility(View.VISIBLE);
        } else {
            ivIconBottom.setVisibility(View.GONE);
        }

        // Runs after the icon check, so with both flags on the icon ends up GONE; the bottom
        // button's VISIBLE state here is then replaced by the cancelButtonText check.
        if(isShowDestroyButton){
            ivIconBottom.setVisibility(View.GONE);
            btnCancelBottom.setVisibility(View.VISIBLE);
        } else {
            btnCancelBottom.setVisibility(View.GONE);
        }

        ivIconBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(action != null) action.onIconClick();
            }
        });

        // getColor throws for an id that is not a colour resource; the empty catch keeps the
        // layout's own text colour.
        try {
            btnAccept.setTextColor(context.getResources().getColor(positiveButtonTextColor));
        } catch (Exception e) {
        }
        try {
            btnCancel.setTextColor(context.getResources().getColor(negativeButtonTextColor));
        } catch (Exception e) {
        }
        // Example: a string id shows that label; -1 makes the button INVISIBLE so the other button
        // keeps its position; 0, the default, removes it with GONE.
        if (positiveButtonText > 0) {
            btnAccept.setText(positiveButtonText);
        } else if (positiveButtonText == -1) {
            btnAccept.setVisibility(View.INVISIBLE);
        } else {
            btnAccept.setVisibility(View.GONE);
        }
        if (negativeButtonText > 0) {
            btnCancel.setText(negativeButtonText);
        } else if (negativeButtonText == -1) {
            btnCancel.setVisibility(View.INVISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        if(cancelButtonText > 0){
            btnCancelBottom.setVisibility(View.VISIBLE);
            btnCancelBottom.setText(cancelButtonText);
        } else {
            btnCancelBottom.setVisibility(View.GONE);
        }
        // Dismisses first, then reports onIconClick, so the bottom cancel button and the icon
        // share one callback.
        btnCancelBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(action != null) action.onIconClick();
            }
        });

        try {
            // A non-empty textContent wins over the resource id; with neither set, content is 0,
            // getString throws, and the catch leaves tvContent as inflated.
            if (TextUtils.isEmpty(textContent)) {
                tvContent.setText(Html.fromHtml(context.getString(content)));
            } else {
                tvContent.setText(Html.fromHtml(textContent));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The title is made VISIBLE only when text is found; an unset title id makes getString
            // throw into the catch.
            if (TextUtils.isEmpty(textTitle)) {
                if (!TextUtils.isEmpty(context.getString(title))) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(Html.fromHtml(context.getString(title)));
                }
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(Html.fromHtml(textTitle));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The callback runs before dismiss, so it sees the dialog still showing.
        btnAccept.setOnClickListener(view1 ->

        {
            if (action != null) action.onPositive();
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(view1 ->

        {
            if (action != null) action.onNegative();
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Callbacks for the two main buttons and for the bottom icon or cancel button; action may be
     * left null because build checks it before every call.
     */
    public interface IAction {
        public void onPositive();

        public void onNegative();

        public void onIconClick();

    }

    /**
     * Redeclares onIconClick without adding members, so it accepts the same implementations as
     * IAction.
     */
    public interface IAction2 extends IAction {
        @Override
        public void onIconClick();
    }
}
