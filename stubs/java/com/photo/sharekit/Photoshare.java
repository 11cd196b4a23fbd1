/*
 * Stand-in for the share-kit module's Photoshare screen, a small working replacement: shows the image
 * whose Uri is the intent's data and, on its share button, sends it with ACTION_SEND (image/*,
 * EXTRA_STREAM) through the system chooser. Without data it shows nothing and the button is disabled.
 * (The module's native ad, named by the "NativeAdId" extra, is not shown: ads never load here.)
 */
package com.photo.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class Photoshare extends Activity {

    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharekit_photoshare);
        imageUri = getIntent().getData();
        ImageView image = (ImageView) findViewById(R.id.sharekit_image);
        Button share = (Button) findViewById(R.id.sharekit_share);
        if (imageUri != null) {
            image.setImageURI(imageUri);
        }
        share.setEnabled(imageUri != null);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    private void shareImage() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, imageUri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.sharekit_share_via)));
    }
}
