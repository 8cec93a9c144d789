/*
 * Lets the user pick a JPEG from the app's own external DCIM folder, or take a new photo into it,
 * and returns the chosen file's full path to the calling activity. allImages fills three parallel
 * lists (titles, paths, thumbnails) that share indexes. prepareData turns titles and thumbnails
 * into the adapter's items, and lfullpath maps the selected item back to a file. After a
 * successful camera capture the lists are cleared and reloaded, and a fresh adapter is attached.
 * The PImagen extra received at start is sent back with the result as a string.
 */
package com.example.sci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MiGaleria extends AppCompatActivity {

    /**
     * Parallel to titles and images: entry i of each list describes the same file, in the order
     * allImages found it.
     */
    private List<String> lfullpath;
    private List<String> titles;
    private List<Bitmap> images;
    Button buttonOk;
    Button photoButton;
    ImageView imageView;
    TextView textView;
    MyAdapter adapter;
    /**
     * Request code that onActivityResult matches to tell the camera's result apart from any other.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Comes from the PImagen extra of the starting intent, and getInt yields 0 if the key is
     * absent. The value is used only to be returned, as text, with the result.
     */
    private int LImagen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galeria);
        RecyclerView recyclerView = findViewById(R.id.imagegallery);
        buttonOk = findViewById(R.id.buttonOk);
        photoButton = findViewById(R.id.btntodo);
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        LImagen = getIntent().getExtras().getInt("PImagen");
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager;
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Natural orientation or upside down gets four columns; rotations of 90 or 270 degrees get
        // two.
        if( display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_180 ){
            mLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        } else {
            mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        titles = new ArrayList<String>();
        lfullpath = new ArrayList<String>();
        images = new ArrayList<Bitmap>();
        //Proceso para obtener las fotos del directorio DCIM de la aplicacion
        allImages();
        ArrayList<CreateList> createLists = prepareData();
        recyclerView.setAdapter(adapter = new MyAdapter(getApplicationContext(), createLists));
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getEleccion returns -1 when nothing is selected. Any other value is treated as
                // one-based, so a choice of 1 reads lfullpath index 0.
                int LItem = adapter.getEleccion();
                if (LItem == -1){
                    Toast.makeText(getApplicationContext(),"No se selecciono ninguna imagen",Toast.LENGTH_LONG).show();
                } else{
                    Intent data = new Intent();
                    data.putExtra("fullpath", lfullpath.get(LItem - 1));
                    data.putExtra("PImagen", Integer.toString(LImagen));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
        photoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // La camara guarda la foto en la carpeta DCIM de la aplicacion
                File foto = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "foto_" + System.currentTimeMillis() + ".jpg");
                // The file is shared through FileProvider, whose authority string must match the
                // provider the app declares. The write grant lets the camera app save into a
                // folder it could not otherwise reach.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MiGaleria.this, getPackageName() + ".fileprovider", foto));
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the camera request reloads; a cancelled capture leaves the
        // gallery as it was.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // Se vuelve a leer la carpeta para mostrar la foto nueva
            titles.clear();
            // All three lists are cleared together so the reload keeps their indexes aligned. The
            // adapter is then replaced, so the selection is read from the new one.
            lfullpath.clear();
            images.clear();
            allImages();
            ((RecyclerView) findViewById(R.id.imagegallery)).setAdapter(adapter = new MyAdapter(getApplicationContext(), prepareData()));
        }
    }
    public void allImages(){
        int h = 0;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        File Lpath = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        String carpeta = Lpath.getAbsolutePath();
        File directory = new File(carpeta);
        textView.setText(carpeta);
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            // The test finds the extension anywhere after the path's first character and is
            // case-sensitive, so a name ending in .JPG is skipped.
            if(files[i].toString().indexOf(".jpg")>0 || files[i].toString().indexOf(".jpeg")>0){
                // Titles are running numbers starting at "1", counted by h over matching files
                // only.
                titles.add(Integer.toString(h+1));
                lfullpath.add(files[i].getAbsolutePath());
                // Miniatura: se lee la foto reducida a unos 256 pixeles de lado
                bmOptions.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this pass reads only the dimensions into outWidth
                // and outHeight and decodes no pixels.
                BitmapFactory.decodeFile(files[i].getAbsolutePath(),bmOptions);
                // Worked example: a 4000x3000 photo gives 4000/256 = 15, which the decoder rounds
                // down to a power of two, 8, for about 500x375. Files under 512 pixels on their
                // longest side get 1, which means full size.
                bmOptions.inSampleSize = Math.max(1, Math.max(bmOptions.outWidth, bmOptions.outHeight) / 256);
                bmOptions.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath(),bmOptions);
                images.add(bitmap);
                h++;
            }
        }
        directory = new File(carpeta);
        files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            // This second scan appends only matching paths not already in lfullpath. It continues
            // the numbering from h and decodes with the options as the first loop last left them.
            if((files[i].toString().indexOf(".jpg")>0 || files[i].toString().indexOf(".jpeg")>0) && !lfullpath.contains(files[i].getAbsolutePath())){
                titles.add(Integer.toString(h+1));
                lfullpath.add(files[i].getAbsolutePath());
                Bitmap bitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath(),bmOptions);
                images.add(bitmap);
                h++;
            }
        }
    }
    private ArrayList<CreateList> prepareData(){
        ArrayList<CreateList> theimage = new ArrayList<>();
        // Pairs titles[i] with images[i], which needs both lists to be the same size; allImages
        // keeps them that way by adding to each in step.
        for(int i = 0; i<titles.size();i++){
            CreateList createList = new CreateList();
            createList.setImage_title(titles.get(i));
            createList.setImage_ID(images.get(i));
            theimage.add(createList);
        }
        return theimage;
    }

}
