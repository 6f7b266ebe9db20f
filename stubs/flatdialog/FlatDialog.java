// STAND-IN for the FlatDialog library (com.github.mejdi14:Flat-Dialog-Android), which no registry
// used by this build serves. It holds only the members the app calls: a Dialog with an icon, a
// title, a subtitle and three buttons, built in code.
package flatdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FlatDialog extends Dialog {

    private final ImageView icon;
    private final TextView title;
    private final TextView subtitle;
    private final Button firstButton;
    private final Button secondButton;
    private final Button thirdButton;

    public FlatDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(20);
        subtitle = new TextView(context);
        firstButton = new Button(context);
        secondButton = new Button(context);
        thirdButton = new Button(context);
        // Framework ids, so that the buttons can be found as in an AlertDialog.
        firstButton.setId(android.R.id.button1);
        secondButton.setId(android.R.id.button2);
        thirdButton.setId(android.R.id.button3);
        View[] views = {icon, title, subtitle, firstButton, secondButton, thirdButton};
        for (View view : views) {
            root.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }

    public FlatDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public FlatDialog setSubtitle(String text) {
        subtitle.setText(text);
        return this;
    }

    public FlatDialog setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        return this;
    }

    public FlatDialog setFirstButtonText(String text) {
        firstButton.setText(text);
        return this;
    }

    public FlatDialog setSecondButtonText(String text) {
        secondButton.setText(text);
        return this;
    }

    public FlatDialog setThirdButtonText(String text) {
        thirdButton.setText(text);
        return this;
    }

    /** The listeners close the dialog themselves. */
    public FlatDialog setFirstButtonListener(View.OnClickListener listener) {
        firstButton.setOnClickListener(listener);
        return this;
    }

    public FlatDialog setSecondButtonListener(View.OnClickListener listener) {
        secondButton.setOnClickListener(listener);
        return this;
    }

    public FlatDialog setThirdButtonListener(View.OnClickListener listener) {
        thirdButton.setOnClickListener(listener);
        return this;
    }
}
