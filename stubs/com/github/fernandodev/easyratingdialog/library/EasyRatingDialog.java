/*
 * A small stand-in for the Easy Rating Dialog library
 * (com.github.fernandodev.easyratingdialog.library), which no registry serves. It is written from
 * this app's callers and is not the library's code: only the members the app calls, under the
 * names the app calls them.
 */
package com.github.fernandodev.easyratingdialog.library;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * Asks the user for one to five stars. Four or five stars open the app's page in the store to
 * post the rating there; fewer stars are thanked for.
 */
public class EasyRatingDialog {

    private static final int STORE_RATING = 4;

    private final Context context;

    public EasyRatingDialog(Context context) {
        this.context = context;
    }

    /** Shows the dialog. */
    public void showDialog() {
        final RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        LinearLayout frame = new LinearLayout(context);
        frame.setGravity(Gravity.CENTER);
        frame.addView(stars, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("How many stars would you give it?")
                .setView(frame)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rate(Math.round(stars.getRating()));
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
    }

    private void rate(int rating) {
        if (rating >= STORE_RATING) {
            String id = context.getPackageName();
            try {
                open("market://details?id=" + id);
            } catch (ActivityNotFoundException e) {
                open("https://play.google.com/store/apps/details?id=" + id);
            }
        } else if (rating > 0) {
            Toast.makeText(context, "Thank you for your rating", Toast.LENGTH_SHORT).show();
        }
    }

    private void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
