package io;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of R.layout.alert_add_poi (built by AddPoiDialog). */
public final class AddPoiBinding {
    public final LinearLayout root;
    public final Button cancelButton;
    public final TextView colorView;
    public final EditText description;
    public final ImageView image;
    public final EditText name;
    public final Button okButton;

    public AddPoiBinding(LinearLayout root, Button cancelButton, TextView colorView, EditText description,
                         ImageView image, EditText name, Button okButton) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.colorView = colorView;
        this.description = description;
        this.image = image;
        this.name = name;
        this.okButton = okButton;
    }
}
