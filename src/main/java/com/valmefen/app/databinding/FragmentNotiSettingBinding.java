/*
 * Binds the layout fragment_noti_setting to typed view references. The static inflate methods
 * build the view tree from that layout. bind then looks up nineteen child views by ID and passes
 * them, with the root cast to RelativeLayout, to the private constructor. Those views are three
 * SwitchCompat toggles, one ScrollView and fifteen TextViews. Every field is final and set once,
 * so an instance is a fixed holder for one inflated tree. bind throws a NullPointerException
 * naming the first ID it cannot find, so it never returns a partly filled binding.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

/**
 * 알림 설정
 */
public final class FragmentNotiSettingBinding implements ViewBinding {
    /**
     * Top view of the inflated tree, held privately and exposed only through getRoot, which
     * narrows the ViewBinding return type to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each public field below is non-null once an instance exists, because bind reaches the
     * constructor only after every lookup has found a view.
     */
    @NonNull
    public final TextView benefitsextinctiontextView;

    @NonNull
    public final TextView customerrewardstextView;

    @NonNull
    public final TextView deliveryordertextView;

    @NonNull
    public final SwitchCompat eventspurchaseadvantagenotificationsswitch;

    @NonNull
    public final TextView eventtextView;

    @NonNull
    public final TextView purchaseconfirmationtextView;

    @NonNull
    public final SwitchCompat purchasenotificationswitch;

    @NonNull
    public final TextView questionanswertextView;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final SwitchCompat servicenotificationsswitch;

    @NonNull
    public final TextView servicetextView;

    /**
     * The numbered fields carry the same names as the IDs bind looks them up by, so textView12
     * holds the view found under R.id.textView12.
     */
    @NonNull
    public final TextView textView12;

    @NonNull
    public final TextView textView13;

    @NonNull
    public final TextView textView14;

    @NonNull
    public final TextView textView15;

    @NonNull
    public final TextView textView16;

    @NonNull
    public final TextView textView24;

    @NonNull
    public final TextView textView8;

    @NonNull
    public final TextView textView9;

    /**
     * Private, so instances come only from bind, either directly or through inflate, and every
     * argument has already been found in the tree; the constructor only stores the references.
     */
    private FragmentNotiSettingBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView benefitsextinctiontextView, @NonNull TextView customerrewardstextView,
            @NonNull TextView deliveryordertextView,
            @NonNull SwitchCompat eventspurchaseadvantagenotificationsswitch,
            @NonNull TextView eventtextView, @NonNull TextView purchaseconfirmationtextView,
            @NonNull SwitchCompat purchasenotificationswitch,
            @NonNull TextView questionanswertextView, @NonNull ScrollView scrollView,
            @NonNull SwitchCompat servicenotificationsswitch, @NonNull TextView servicetextView,
            @NonNull TextView textView12, @NonNull TextView textView13, @NonNull TextView textView14,
            @NonNull TextView textView15, @NonNull TextView textView16, @NonNull TextView textView24,
            @NonNull TextView textView8, @NonNull TextView textView9) {
        this.rootView = rootView;
        this.benefitsextinctiontextView = benefitsextinctiontextView;
        this.customerrewardstextView = customerrewardstextView;
        this.deliveryordertextView = deliveryordertextView;
        this.eventspurchaseadvantagenotificationsswitch = eventspurchaseadvantagenotificationsswitch;
        this.eventtextView = eventtextView;
        this.purchaseconfirmationtextView = purchaseconfirmationtextView;
        this.purchasenotificationswitch = purchasenotificationswitch;
        this.questionanswertextView = questionanswertextView;
        this.scrollView = scrollView;
        this.servicenotificationsswitch = servicenotificationsswitch;
        this.servicetextView = servicetextView;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView24 = textView24;
        this.textView8 = textView8;
        this.textView9 = textView9;
    }

    /**
     * Returns the same view that bind received, so it is the root of the tree the fields were
     * found in; if attachToParent was true it is already a child of parent.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_* attributes get no LayoutParams from a
     * container and nothing is attached.
     */
    @NonNull
    public static FragmentNotiSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: attachToParent true needs a non-null parent, because addView is called on
     * parent directly.
     */
    @NonNull
    public static FragmentNotiSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater build LayoutParams for the root from
        // the parent while leaving attachment to the explicit addView below.
        View root = inflater.inflate(R.layout.fragment_noti_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs whether or not the root was attached, so a missing view throws here even
        // after the root has already been added to parent.
        return bind(root);
    }

    /**
     * Accepts only a root that is a RelativeLayout or subclass; any other root type makes the cast
     * in the constructor call throw ClassCastException after all lookups succeed. findViewById
     * searches rootView itself and its descendants.
     */
    @NonNull
    public static FragmentNotiSettingBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one breaks out and its ID is reported.
        int id;
        // Labeled block: every break jumps just past its closing brace with id still holding the
        // ID that failed, while the success path returns from inside the block and never reaches
        // the throw.
        missingId: {
            // id is assigned before each lookup so its value at a break always names the view just
            // searched for; lookups run in this fixed order, so when several views are missing
            // only the earliest is reported.
            id = R.id.benefitsextinctiontextView;
            // findViewById is generic, so the result is cast to TextView on assignment; a view of
            // another class under this ID throws ClassCastException instead of the missing-view
            // error.
            TextView benefitsextinctiontextView = rootView.findViewById(id);
            if (benefitsextinctiontextView == null) {
                break missingId;
            }

            id = R.id.customerrewardstextView;
            TextView customerrewardstextView = rootView.findViewById(id);
            if (customerrewardstextView == null) {
                break missingId;
            }

            id = R.id.deliveryordertextView;
            TextView deliveryordertextView = rootView.findViewById(id);
            if (deliveryordertextView == null) {
                break missingId;
            }

            id = R.id.eventspurchaseadvantagenotificationsswitch;
            SwitchCompat eventspurchaseadvantagenotificationsswitch = rootView.findViewById(id);
            if (eventspurchaseadvantagenotificationsswitch == null) {
                break missingId;
            }

            id = R.id.eventtextView;
            TextView eventtextView = rootView.findViewById(id);
            if (eventtextView == null) {
                break missingId;
            }

            id = R.id.purchaseconfirmationtextView;
            TextView purchaseconfirmationtextView = rootView.findViewById(id);
            if (purchaseconfirmationtextView == null) {
                break missingId;
            }

            id = R.id.purchasenotificationswitch;
            SwitchCompat purchasenotificationswitch = rootView.findViewById(id);
            if (purchasenotificationswitch == null) {
                break missingId;
            }

            id = R.id.questionanswertextView;
            TextView questionanswertextView = rootView.findViewById(id);
            if (questionanswertextView == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.servicenotificationsswitch;
            SwitchCompat servicenotificationsswitch = rootView.findViewById(id);
            if (servicenotificationsswitch == null) {
                break missingId;
            }

            id = R.id.servicetextView;
            TextView servicetextView = rootView.findViewById(id);
            if (servicetextView == null) {
                break missingId;
            }

            id = R.id.textView12;
            TextView textView12 = rootView.findViewById(id);
            if (textView12 == null) {
                break missingId;
            }

            id = R.id.textView13;
            TextView textView13 = rootView.findViewById(id);
            if (textView13 == null) {
                break missingId;
            }

            id = R.id.textView14;
            TextView textView14 = rootView.findViewById(id);
            if (textView14 == null) {
                break missingId;
            }

            id = R.id.textView15;
            TextView textView15 = rootView.findViewById(id);
            if (textView15 == null) {
                break missingId;
            }

            id = R.id.textView16;
            TextView textView16 = rootView.findViewById(id);
            if (textView16 == null) {
                break missingId;
            }

            id = R.id.textView24;
            TextView textView24 = rootView.findViewById(id);
            if (textView24 == null) {
                break missingId;
            }

            id = R.id.textView8;
            TextView textView8 = rootView.findViewById(id);
            if (textView8 == null) {
                break missingId;
            }

            id = R.id.textView9;
            TextView textView9 = rootView.findViewById(id);
            if (textView9 == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups returned non-null.
            return new FragmentNotiSettingBinding((RelativeLayout) rootView,
                    benefitsextinctiontextView, customerrewardstextView, deliveryordertextView,
                    eventspurchaseadvantagenotificationsswitch, eventtextView,
                    purchaseconfirmationtextView, purchasenotificationswitch,
                    questionanswertextView, scrollView, servicenotificationsswitch, servicetextView,
                    textView12, textView13, textView14, textView15, textView16, textView24,
                    textView8, textView9);
        }
        // Example: if customerrewardstextView is absent, the first lookup passes and the second
        // breaks with id = R.id.customerrewardstextView; getResourceName turns that into a name of
        // the form package:id/customerrewardstextView for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, which keeps the @NonNull contract on bind and on
        // every field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
