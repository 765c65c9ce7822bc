/*
 * Collects a delivery address through eight text fields, optionally prefilled from a picked device
 * contact, and posts it on the injected Otto bus once every field is non-empty. onCreateView wires
 * the views and one shared text watcher, and every edit reruns the check that enables the next
 * button. Picking a contact goes from onClick through startActivityForResult and onActivityResult
 * to processContactDetails, which queries the contact's Data rows and copies name, email and
 * postal values into the fields. A valid click on next builds a DeliveryAddress and posts a
 * DeliveryDetailsFinishedEvent for the bus subscribers.
 */
package com.norsazo.cooper.ordertesters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.infrastructure.ordertesters.DeliveryAddress;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class DeliveryDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned directly by the injection adapter, so it cannot be private, and it must be set
     * before onClick posts on it.
     */
    @Inject
    Bus bus;
    /**
     * These fields are assigned in onCreateView and read by the click, contact and validation
     * code, so that code only works once the view exists.
     */
    private EditText titleText;
    private EditText firstNameText;
    private EditText lastNameText;
    private EditText emailText;
    private EditText streetText;
    private EditText townText;
    private EditText countyText;
    private EditText postcodeText;
    private Button nextButton;

    /**
     * onActivityResult matches this code to recognise the contact picker's result.
     */
    private static final int REQUEST_CONTACT_DETAILS = 42;
    private static final String TAG = DeliveryDetailsFragment.class.getSimpleName();

    @Override
    public String getAnalyticsName() {
        return "DeliveryAddress";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_testers_delivery_details);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_delivery_details, container, false);

        //If contact permission is absent, button for choosing from contacts is removed from UI
        int result = getActivity().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        // Without READ_CONTACTS, the Data query in processContactDetails would be refused by the
        // contacts provider, so the picker button is hidden instead of wired.
        View button = contentView.findViewById(R.id.button_choose_from_contacts);
        if (result == PackageManager.PERMISSION_GRANTED) {
            button.setOnClickListener(this);
        } else {
            Log.w(TAG, "Permission 'android.permission.READ_CONTACTS' is not granted on the app - 'Choose From Contacts' button removed");
            button.setVisibility(View.GONE);
        }

        nextButton = (Button) contentView.findViewById(R.id.button_testers_delivery_details_next);
        nextButton.setOnClickListener(this);

        titleText = (EditText) contentView.findViewById(R.id.editText_title);
        firstNameText = (EditText) contentView.findViewById(R.id.editText_first_name);
        lastNameText = (EditText) contentView.findViewById(R.id.editText_last_name);
        emailText = (EditText) contentView.findViewById(R.id.editText_email);
        streetText = (EditText) contentView.findViewById(R.id.editText_street);
        townText = (EditText) contentView.findViewById(R.id.editText_town);
        countyText = (EditText) contentView.findViewById(R.id.editText_county);
        postcodeText = (EditText) contentView.findViewById(R.id.editText_postcode);

        // One watcher serves all eight fields, so any edit reruns validateInput and toggles the
        // next button.
        InputTextWatcher textWatcher = new InputTextWatcher();
        titleText.addTextChangedListener(textWatcher);
        firstNameText.addTextChangedListener(textWatcher);
        lastNameText.addTextChangedListener(textWatcher);
        emailText.addTextChangedListener(textWatcher);
        streetText.addTextChangedListener(textWatcher);
        townText.addTextChangedListener(textWatcher);
        countyText.addTextChangedListener(textWatcher);
        postcodeText.addTextChangedListener(textWatcher);

        return contentView;
    }

    @Override
    public void onClick(View view) {

        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is non-null here because clicks only come from views inside it.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // The next branch rechecks inputFieldsAreValid, so a click counts only when every field is
        // filled, whatever the button's enabled state.
        if (view.getId() == R.id.button_choose_from_contacts) {
            Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // The picked contact comes back in onActivityResult under REQUEST_CONTACT_DETAILS.
            startActivityForResult(contactIntent, REQUEST_CONTACT_DETAILS);

        } else if (view.getId() == R.id.button_testers_delivery_details_next && inputFieldsAreValid()) {

            // Values are copied exactly as typed, with no trimming, so a field holding only a
            // space passes validation and is sent as a space.
            DeliveryAddress address = new DeliveryAddress();
            address.title = titleText.getText().toString();
            address.firstName = firstNameText.getText().toString();
            address.lastName = lastNameText.getText().toString();
            address.email = emailText.getText().toString();
            address.street = streetText.getText().toString();
            address.town = townText.getText().toString();
            address.county = countyText.getText().toString();
            address.postcode = postcodeText.getText().toString();

            // Nothing else happens after posting, so what comes next depends entirely on the
            // event's subscribers.
            bus.post(new DeliveryDetailsFinishedEvent(address));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and results without data are ignored, and the
        // fields stay untouched.
        if (requestCode == REQUEST_CONTACT_DETAILS && resultCode == Activity.RESULT_OK && null != data) {

            Uri contactData = data.getData();
            if (contactData != null) {
                processContactDetails(contactData);
            }
        }
    }

    private void processContactDetails(Uri contactData) {

        // Get the contact id of the selected contact
        String lastPathSegment = contactData.getLastPathSegment();

        // Filter fields required from the contact data
        final String[] projection = getProjection();
        // This selects every Data row of that contact, including kinds the switch below does not
        // handle, which are then skipped.
        final String selection = ContactsContract.Data.CONTACT_ID + "=?";
        final String[] selectionArgs = new String[]{lastPathSegment};

        Cursor contactCursor = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);

        if (contactCursor != null) {
            try {
                // Each flag records whether the most recent row of its kind was primary, not
                // whether any row was. A row is copied unless the previous row of that kind was
                // primary. For example, with email rows A, B (primary) and C, A and B are written
                // and C is skipped, so the field shows B.
                Boolean hasFoundPrimaryEmail = false;
                Boolean hasFoundPrimaryAddress = false;

                while (contactCursor.moveToNext()) {
                    // Column indexes follow the getProjection order: 0 is the mimetype, 1
                    // is_primary, 2 to 4 the name, 5 the email and 6 to 9 the postal parts.
                    String mimetype = contactCursor.getString(0);

                    // Mimetypes other than the three cases match no branch and change nothing.
                    switch (mimetype) {
                        case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                            // Check we need the value
                            if (!hasFoundPrimaryEmail) {
                                emailText.setText(contactCursor.getString(5));
                            }
                            // track primary value
                            hasFoundPrimaryEmail = contactCursor.getInt(1) == 0 ? false : true;
                            break;
                        case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                            // Name rows are copied unconditionally, so if there are several, the
                            // last one in cursor order wins.
                            titleText.setText(contactCursor.getString(2));
                            firstNameText.setText(contactCursor.getString(3));
                            lastNameText.setText(contactCursor.getString(4));
                            break;
                        case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                            // Check we need the value
                            if (!hasFoundPrimaryAddress) {
                                // Postal rows follow the same rule as email: the four fields are
                                // written unless the previous postal row was primary.
                                streetText.setText(contactCursor.getString(6));
                                townText.setText(contactCursor.getString(7));
                                countyText.setText(contactCursor.getString(8));
                                postcodeText.setText(contactCursor.getString(9));
                            }
                            // track primary value
                            hasFoundPrimaryAddress = contactCursor.getInt(1) == 0 ? false : true;
                            break;
                    }
                }
            } finally {
                // Closing in finally keeps the cursor from leaking if reading a row throws.
                contactCursor.close();
            }
        }
        // Re-evaluates the next button after the copy, and also runs when the query returned null
        // and nothing changed.
        validateInput();
    }

    /**
     * The order of this array defines the column indexes read in processContactDetails, so
     * reordering or inserting entries shifts every index after the change.
     */
    private String[] getProjection() {
        return new String[]{
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.IS_PRIMARY,
                /* Name Mime Type Columns **/
                ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                /* Email Mime type Columns */
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                /* Address Mime type columns */
                ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE
        };
    }

    /**
     * For example, with seven of the eight fields filled, the button stays disabled.
     */
    private void validateInput() {
        nextButton.setEnabled(inputFieldsAreValid());
    }

    /**
     * Only checks length, and stops at the first empty field. Whitespace counts as content, and
     * the email format is not checked.
     */
    private Boolean inputFieldsAreValid() {
        return titleText.getText().length() > 0
                && firstNameText.getText().length() > 0
                && lastNameText.getText().length() > 0
                && emailText.getText().length() > 0
                && streetText.getText().length() > 0
                && townText.getText().length() > 0
                && countyText.getText().length() > 0
                && postcodeText.getText().length() > 0;
    }

    /**
     * afterTextChanged fires once the edit has been applied, so inputFieldsAreValid sees the new
     * text.
     */
    private class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            validateInput();
        }
    }

    /**
     * As a non-static inner class, each event holds a reference to the fragment that posted it,
     * and subscribers read the address through getDeliveryAddress.
     */
    public class DeliveryDetailsFinishedEvent {

        private DeliveryAddress address;

        public DeliveryDetailsFinishedEvent(DeliveryAddress address) {
            this.address = address;
        }

        public DeliveryAddress getDeliveryAddress() {
            return address;
        }
    }
}
