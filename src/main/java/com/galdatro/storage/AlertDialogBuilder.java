/*
 * Builds a custom alert dialog from the view_alertdialog layout, with an optional title, message
 * and up to two buttons, plus privacy-policy and user-agreement links. build must run first,
 * because it inflates the views and creates the Dialog that every setter and setCancelable touch.
 * The setters only fill in text and record has* flags. show then calls updateButtons, which
 * reveals the chosen parts and picks button backgrounds from those flags before showing the
 * dialog.
 */
package com.galdatro.storage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdatro.PrivacyActivity;
import com.galdatro.R;
import com.galdatro.UserClauseActivity;

public class AlertDialogBuilder {
    private Context context;
    private Dialog dialog;
    private LinearLayout bgLayout;
    /**
     * Default display, read in the constructor and used by build to size the dialog width.
     */
    private Display display;
    private TextView titleView, msgView;
    private ImageView lineView;
    private Button negButton, posButton;

    /**
     * Set by the setters and read only by updateButtons; they decide which hidden views become
     * visible.
     */
    private boolean hasTitle = false, hasMsg = false, hasPos = false, hasNeg = false;

    public AlertDialogBuilder(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        // Every part starts hidden; updateButtons shows only those the setters marked.
        titleView.setVisibility(View.GONE);

        msgView = (TextView) view.findViewById(R.id.txt_msg);
        msgView.setVisibility(View.GONE);

        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);

        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);

        lineView = (ImageView) view.findViewById(R.id.img_line);
        lineView.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Dialog body is 85% of the display width, truncated: a 1080px-wide display gives 918px.
        // Its height wraps the content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
            WindowManager.LayoutParams.WRAP_CONTENT));
        // 隐私政策
        TextView privacy = view.findViewById(R.id.txt_privacy);
        privacy.setLinksClickable(true);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links skip opening the activity when ClauseAgreement.isFastClick returns
                // true.
                if (!ClauseAgreement.isFastClick()) {
                    Intent intent = new Intent(context, PrivacyActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // 用户协议
        TextView user = view.findViewById(R.id.txt_user);
        user.setLinksClickable(true);
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClauseAgreement.isFastClick()) {
                    Intent intent = new Intent(context, UserClauseActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        hasTitle = true;
        // An empty title falls back to a default title text; any other value is shown as given.
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public AlertDialogBuilder setMessage(String msg) {
        hasMsg = true;
        if ("".equals(msg)) {
            msgView.setText("内容");
        } else {
            msgView.setText(msg);
        }
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancel) {
        // Needs build first, since the dialog is created there.
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        hasPos = true;
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismiss, so it sees the dialog still
                // showing.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
        hasNeg = true;
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    private void updateButtons() {
        // With neither a title nor a message, the title view shows a default notice text so the
        // dialog has a heading.
        if (!hasTitle && !hasMsg) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMsg) {
            msgView.setVisibility(View.VISIBLE);
        }
        // With no buttons set, a lone positive button with default text appears and only dismisses
        // the dialog.
        if (!hasPos && !hasNeg) {
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (hasPos && !hasNeg) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        // Two buttons get left and right backgrounds and the divider line; a single button of
        // either kind gets the single background.
        if (hasPos && hasNeg) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            lineView.setVisibility(View.VISIBLE);
        }

        if (!hasPos && hasNeg) {
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public void show() {
        // Visibility is settled only here, so setters called after show do not change which parts
        // are visible until show runs again.
        updateButtons();
        dialog.show();
    }

}
