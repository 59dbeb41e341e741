/*
 * Dialog fragment showing a progress wheel in one of two modes chosen by a type string. Default
 * mode shows a floating button whose clicks go to a registered listener; up-down mode shows a
 * percentage text instead. newInstance stores the type both in a static field and in the argument
 * bundle, and onCreate reads the bundle only when the static field is null. onCreateView binds the
 * views through ButterKnife and then sets visibility by type, and only after that can setProgress
 * reach the wheel.
 */
package dev.torleno.com;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.math.BigDecimal;
import java.util.Locale;

public class CustomProgressDialog  extends AppCompatDialogFragment {
    public static final String KEY_TYPE_DEFAULE = "TYPE_DEFAULE";
    public static final String KEY_TYPE_UPDOWN = "TYPE_UPDOWN";
    public final static String TAG = CustomProgressDialog.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance and the latest newInstance call decides the
     * mode for all of them.
     */
    private static String type;
    @BindView(R.id.progressWheelPreviewImage)
    ProgressWheel progressWheelPreviewImage;
    @BindView(R.id.fabPreviewImage)
    FloatingActionButton fabPreviewImage;
    @BindView(R.id.txtProgress)
    TextView txtProgress;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    private ICustomProgressDialog iCustomProgressDialog;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive before setOnClickListener has registered a listener are ignored.
            if (iCustomProgressDialog != null) {
                iCustomProgressDialog.onClick();
            }
        }
    };

    public void setOnClickListener(ICustomProgressDialog iCustomProgressDialog) {
        this.iCustomProgressDialog = iCustomProgressDialog;
    }

    public static CustomProgressDialog newInstance(String progressType) {
        type = progressType;
        CustomProgressDialog dialog = new CustomProgressDialog();
        Bundle args = new Bundle();
        args.putString("type", progressType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is consulted only when the static field is empty, for example in a fresh
        // process where newInstance was not called.
        if (type == null && getArguments() != null) {
            type = getArguments().getString("type");
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progressbar_fab_button, container, false);
        ButterKnife.bind(this, view);
        // The type must be non-null here; any string other than the two keys leaves the layout's
        // own visibility unchanged.
        if (type.equals(KEY_TYPE_DEFAULE)) {
            initProgressDefault();
        } else if (type.equals(KEY_TYPE_UPDOWN)) {
            initProgressUpDown();
        }
        return view;
    }

    public void setProgress(final int progress) {

        // The views are bound only in onCreateView, so progress sent earlier is dropped without
        // effect.
        if(progressWheelPreviewImage != null) {
            progressWheelPreviewImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Progress 45 becomes 0.45 on the wheel, and 150 becomes 1.5, which is clamped
                    // to 1; negative input is not clamped.
                    progressWheelPreviewImage.setProgress(Math.min(1, getLinearProgress(progress)));
                    if (type.equals(KEY_TYPE_UPDOWN) && txtProgress != null) {
                        txtProgress.setText(String.format(Locale.getDefault(), "%d",
                                Math.min(100, getLinearProgress2(progress))));
                    }
                }
            }, 10);

        }
    }

    private float getLinearProgress(int progress) {
        BigDecimal bigDecimal = new BigDecimal(progress);
        return map(bigDecimal.floatValue(), 0, 100, 0, 1);
    }

    private int getLinearProgress2(int progress){
        BigDecimal bigDecimal = new BigDecimal(progress);
        // The input and output ranges are the same, so map returns x unchanged and this yields the
        // progress as an int.
        return (int) map(bigDecimal.intValue(), 0, 100, 0, 100);
    }

    private float map(float x, float in_min, float in_max, float out_min, float out_max) {
        // Linear rescale from one range to another: x = 45 from 0..100 to 0..1 gives 45 * 1 / 100
        // + 0 = 0.45.
        return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
    }

    private void initProgressUpDown() {
        progressWheelPreviewImage.setVisibility(View.VISIBLE);
        fabPreviewImage.setVisibility(View.GONE);
        txtProgress.setVisibility(View.VISIBLE);
    }

    private void initProgressDefault() {
        progressWheelPreviewImage.setVisibility(View.VISIBLE);
        fabPreviewImage.setVisibility(View.VISIBLE);
        // Only default mode wires the button, so the listener never fires in up-down mode.
        fabPreviewImage.setOnClickListener(onClickListener);
        txtProgress.setVisibility(View.GONE);
    }

    public interface ICustomProgressDialog {
        void onClick();
    }
}
