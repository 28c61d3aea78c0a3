/*
 * Shows a black screen, starts AdConfig, then checks that camera, external storage write and audio
 * recording permissions are granted before starting ActivityHome. Below API 23 it goes straight to
 * ActivityHome. Otherwise checkAndRequestPermissions asks for whatever is missing under request
 * code 1, and onRequestPermissionsResult either moves on, asks again through a rationale dialog,
 * or offers the system settings page. That page returns through onActivityResult under request
 * code 2, which checks again, so the flow repeats until everything is granted or the user cancels
 * and the activity finishes.
 */
package com.garleVik;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdConfig;

public class CheckMultipleMarshmallow extends AppCompatActivity
{


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout);
        // AdConfig starts before any permission check, so it runs on every launch of this activity
        // whatever the permission outcome.
        new AdConfig(getApplication()).init();

        // Before API 23, permissions are granted at install time, so no runtime check is made.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(checkAndRequestPermissions())
            {
                goToHome();
            }
        }
        else
        {
            goToHome();
        }
    }



    private boolean checkAndRequestPermissions()
    {
        int permissionCamera = ContextCompat.checkSelfPermission(CheckMultipleMarshmallow.this, Manifest.permission.CAMERA);
        int storage_permission = ContextCompat.checkSelfPermission(CheckMultipleMarshmallow.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRecordAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);




        // Only missing permissions are requested; for example, if camera is already granted, the
        // request carries just storage and audio.
        List<String> listPermission =new ArrayList<>();
        if(permissionCamera != PackageManager.PERMISSION_GRANTED)
        {
            listPermission.add(Manifest.permission.CAMERA);
        }
        if(storage_permission != PackageManager.PERMISSION_GRANTED)
        {
            listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionRecordAudio != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.RECORD_AUDIO);
        }

        if(!listPermission.isEmpty())
        {
            // Returns false at once because the answer arrives later in onRequestPermissionsResult
            // under request code 1, so the caller must not go home yet.
            ActivityCompat.requestPermissions(this,listPermission.toArray(new String[listPermission.size()]),1);
            return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.d("tag","Permission callback called-------");
        switch (requestCode)
        {
            case 1:
            {

                // Every permission starts out as granted, so those left out of the request because
                // they were already granted still pass the check below, and the callback's results
                // overwrite the defaults. For example, camera granted earlier plus storage and
                // audio granted now leaves all three granted.
                Map<String,Integer> perms = new HashMap<>();
                // Initialize the map with all requested permissions

                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                // An empty result array does nothing, leaving the activity on its black screen.
                if(grantResults.length > 0)
                {
                    for(int i = 0 ; i<permissions.length;i++)
                    {
                        perms.put(permissions[i],grantResults[i]);
                    }
                    if(perms.get(Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.RECORD_AUDIO)==PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d("tag", "all permission granted");
                        // permission is granted///
                        goToHome();
                        finish();
                    }

                    else
                    {

                        Log.d("tag", "Some permissions are not granted ask again ");
                        // If a rationale would be shown for any of the listed permissions, the
                        // user denied without choosing not to be asked again, so a dialog offers
                        // another request; otherwise the denial is treated as permanent.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))
                        {
                            //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                            showPermissionDialog("Service Permissions are required for this app", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            finish();
                                            break;

                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Asks again for only the still-missing permissions;
                                            // the answer comes back through this same callback.
                                            checkAndRequestPermissions();
                                            break;
                                    }
                                }
                            });
                        }
                        //permission is denied (and never ask again is  checked)
                        else
                        {
                            //shows dialog one more time to go and give permissions from settings option
                            showSettingsDialog("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                        }
                    }
                }
            }
        }
    }

    /**
     * OK and Cancel share one listener, which tells them apart by its which argument.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK",listener)
                .setNegativeButton("Cancel",listener)
                .create()
                .show();
    }
    /**
     * Used after a permanent denial. Yes opens this package's system settings page, whose return
     * checks the permissions again, and Cancel closes the activity.
     */
    private void showSettingsDialog(String message)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //send to app settings if permission is denied permanently
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        // Request code 2 brings the return to onActivityResult.
                        startActivityForResult(intent, 2);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        finish();

                    }
                });
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings page: all granted opens the home screen, else the request runs again.
        if(requestCode == 2 && checkAndRequestPermissions())
        {
            goToHome();
        }
    }

    /**
     * Finishes after starting ActivityHome, so pressing back on the home screen does not return
     * here.
     */
    private void goToHome()
    {
        Intent intent = new Intent(this,ActivityHome.class);
        startActivity(intent);
        finish();
    }
}
