package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quavevex.zomboidmaps.R;

import util.AppUtils;

/** View binding of R.layout.list_dialog, the list shown by the picker dialogs. */
public final class ListDialogBinding {
    public final ConstraintLayout root;
    public final RecyclerView recyclerView;

    private ListDialogBinding(ConstraintLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public static ListDialogBinding inflate(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.list_dialog, null, false);
        return new ListDialogBinding((ConstraintLayout) rootView,
                (RecyclerView) AppUtils.findChildViewById(rootView, R.id.recycler_view));
    }
}
