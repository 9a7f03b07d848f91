/*
 * Shows a grid of picture choices in an AlertDialog and reports the chosen number to the host.
 * onAttach casts the host context to OnImageSelectedListener. onCreateDialog inflates img_selector
 * and routes every picture's clicks to this object. onClick swaps the host's imageButton drawable,
 * reports the number and dismisses. The host must implement the interface and have a view with ID
 * imageButton; AddActivity does both and stores the number as its imageId.
 */
package ru.bratatec.mealreminder.Add;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.bratatec.mealreminder.R;

/**
 * This object handles clicks for every picture view, so a single switch maps each one to its
 * number.
 */
public class ImageSelectorDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Last number picked, from 1 to 18. Each handled tap sets it before reporting it, so its
     * starting value 0 is never sent.
     */
    int selectedImage;
    /**
     * Set in onAttach; onClick calls it after each tap it handles.
     */
    OnImageSelectedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at attach time, with the context named in the
        // message, rather than at the first tap.
        try {
            listener = (OnImageSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnImageSelectedListener");
        }
    }

    /**
     * Hosts implement this to receive the picture number; AddActivity stores it as imageId, for
     * example 7 after img7 is tapped.
     */
    public interface OnImageSelectedListener {

        void onImageSelected(int imgID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Build the dialog and set up the button click handlers

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because setView hands the view to the AlertDialog, which
        // attaches it.
        View customView = inflater.inflate(R.layout.img_selector, null);

        builder.setView(customView);

        // Set on-click listeners for the buttons

        ImageView imageInflate1 = customView.findViewById(R.id.img1);
        ImageView imageInflate2 = customView.findViewById(R.id.img2);
        ImageView imageInflate3 = customView.findViewById(R.id.img3);
        ImageView imageInflate4 = customView.findViewById(R.id.img4);
        ImageView imageInflate5 = customView.findViewById(R.id.img5);
        ImageView imageInflate6 = customView.findViewById(R.id.img6);
        ImageView imageInflate7 = customView.findViewById(R.id.img7);
        ImageView imageInflate8 = customView.findViewById(R.id.img8);
        ImageView imageInflate9 = customView.findViewById(R.id.img9);
        ImageView imageInflate10 = customView.findViewById(R.id.img10);
        ImageView imageInflate11 = customView.findViewById(R.id.img11);
        ImageView imageInflate12 = customView.findViewById(R.id.img12);
        ImageView imageInflate13 = customView.findViewById(R.id.img13);
        ImageView imageInflate14 = customView.findViewById(R.id.img14);
        ImageView imageInflate15 = customView.findViewById(R.id.img15);
        ImageView imageInflate16 = customView.findViewById(R.id.img16);
        ImageView imageInflate17 = customView.findViewById(R.id.img17);
        ImageView imageInflate18 = customView.findViewById(R.id.img18);

        // Registering this one object for every view lets the shared onClick tell them apart by
        // view ID.
        imageInflate1.setOnClickListener(this);
        imageInflate2.setOnClickListener(this);
        imageInflate3.setOnClickListener(this);
        imageInflate4.setOnClickListener(this);
        imageInflate5.setOnClickListener(this);
        imageInflate6.setOnClickListener(this);
        imageInflate7.setOnClickListener(this);
        imageInflate8.setOnClickListener(this);
        imageInflate9.setOnClickListener(this);
        imageInflate10.setOnClickListener(this);
        imageInflate11.setOnClickListener(this);
        imageInflate12.setOnClickListener(this);
        imageInflate13.setOnClickListener(this);
        imageInflate14.setOnClickListener(this);
        imageInflate15.setOnClickListener(this);
        imageInflate16.setOnClickListener(this);
        imageInflate17.setOnClickListener(this);
        imageInflate18.setOnClickListener(this);

        // Create the AlertDialog object and return it

        return builder.create();
    }

    @Override
    public void onClick(View v) {

        // Every case follows one pattern: imgN puts drawable img_N on imageButton and sets
        // selectedImage to N. A new picture needs a view in img_selector, a drawable, a case here
        // and a line in both lists in onCreateDialog.
        switch (v.getId()) {
            case R.id.img1:
                // Change image
                ImageView imageView1 = getActivity().findViewById(R.id.imageButton);
                imageView1.setImageResource(R.drawable.img_1);
                selectedImage = 1;
                break;
            case R.id.img2:
                ImageView imageView2 = getActivity().findViewById(R.id.imageButton);
                imageView2.setImageResource(R.drawable.img_2);
                selectedImage = 2;
                break;
            case R.id.img3:
                ImageView imageView3 = getActivity().findViewById(R.id.imageButton);
                imageView3.setImageResource(R.drawable.img_3);
                selectedImage = 3;
                break;
            case R.id.img4:
                ImageView imageView4 = getActivity().findViewById(R.id.imageButton);
                imageView4.setImageResource(R.drawable.img_4);
                selectedImage = 4;
                break;
            case R.id.img5:
                ImageView imageView5 = getActivity().findViewById(R.id.imageButton);
                imageView5.setImageResource(R.drawable.img_5);
                selectedImage = 5;
                break;
            case R.id.img6:
                ImageView imageView6 = getActivity().findViewById(R.id.imageButton);
                imageView6.setImageResource(R.drawable.img_6);
                selectedImage = 6;
                break;
            case R.id.img7:
                ImageView imageView7 = getActivity().findViewById(R.id.imageButton);
                imageView7.setImageResource(R.drawable.img_7);
                selectedImage = 7;
                break;
            case R.id.img8:
                ImageView imageView8 = getActivity().findViewById(R.id.imageButton);
                imageView8.setImageResource(R.drawable.img_8);
                selectedImage = 8;
                break;
            case R.id.img9:
                ImageView imageView9 = getActivity().findViewById(R.id.imageButton);
                imageView9.setImageResource(R.drawable.img_9);
                selectedImage = 9;
                break;
            case R.id.img10:
                ImageView imageView10 = getActivity().findViewById(R.id.imageButton);
                imageView10.setImageResource(R.drawable.img_10);
                selectedImage = 10;
                break;
            case R.id.img11:
                ImageView imageView11 = getActivity().findViewById(R.id.imageButton);
                imageView11.setImageResource(R.drawable.img_11);
                selectedImage = 11;
                break;
            // Number 12 is also AddActivity's default imageId, so choosing it stores the same
            // value as making no choice.
            case R.id.img12:
                ImageView imageView12 = getActivity().findViewById(R.id.imageButton);
                imageView12.setImageResource(R.drawable.img_12);
                selectedImage = 12;
                break;
            case R.id.img13:
                ImageView imageView13 = getActivity().findViewById(R.id.imageButton);
                imageView13.setImageResource(R.drawable.img_13);
                selectedImage = 13;
                break;
            case R.id.img14:
                ImageView imageView14 = getActivity().findViewById(R.id.imageButton);
                imageView14.setImageResource(R.drawable.img_14);
                selectedImage = 14;
                break;
            case R.id.img15:
                ImageView imageView15 = getActivity().findViewById(R.id.imageButton);
                imageView15.setImageResource(R.drawable.img_15);
                selectedImage = 15;
                break;
            case R.id.img16:
                ImageView imageView16 = getActivity().findViewById(R.id.imageButton);
                imageView16.setImageResource(R.drawable.img_16);
                selectedImage = 16;
                break;
            case R.id.img17:
                ImageView imageView17 = getActivity().findViewById(R.id.imageButton);
                imageView17.setImageResource(R.drawable.img_17);
                selectedImage = 17;
                break;
            case R.id.img18:
                ImageView imageView18 = getActivity().findViewById(R.id.imageButton);
                imageView18.setImageResource(R.drawable.img_18);
                selectedImage = 18;
                break;
            default:
                // Any other view ID returns early. No number is reported and dismiss() is not called.
                return;
        }
        // listener holds the context cast in onAttach(Context). It is null if that method has not run.
        listener.onImageSelected(selectedImage);
        // dismiss() runs only after the listener has received the new number.
        dismiss();
    }
}
