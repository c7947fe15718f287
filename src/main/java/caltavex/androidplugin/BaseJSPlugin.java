/*
 * The Java side of the JavaScript bridge. Most methods take the page's arguments as a String array
 * and return a String, often a hand-built JSON object. It combines session culture from
 * ICaltavexSession, an encrypted asset package opened by LoadPack, and sounds played through a
 * DenksportAudioManager. SharedPreferences hold the player options and saved puzzle state.
 * LoadPack must run before GetPackage returns a package and before DenksportFileDecrypter can read
 * entries from its cached stream.
 */
package caltavex.androidplugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

import caltavex.android.html5.IAndroidPlugin;
import caltavex.android.util.DenksportAudioManager;
import caltavex.packing.ICaltavexPackageProvider;
import caltavex.packing.CaltavexPackage;
import caltavex.util.CryptoConfig;

abstract class BaseJSPlugin implements IAndroidPlugin,ICaltavexPackageProvider{
    protected WebView webView;
    protected ICaltavexSession keessession;
    /**
     * Null until LoadPack succeeds.
     */
    protected CaltavexPackage pack;
    protected Context context;
    protected DenksportAudioManager audioMan;
    

    public BaseJSPlugin(Context con, WebView webview, ICaltavexSession sess) {
        this.keessession = sess;
        this.webView = webview;
        this.context = con;
        audioMan = new DenksportAudioManager(con);
    }





    protected void LoadPack(CryptoConfig cryp) {
        Log.e("load pack","load");
        String packfilename;
            // The package file name depends on the session culture: a culture of en gives
            // denksportassets_en.kmani.
            packfilename= "denksportassets_" + keessession.GetCulture() +".kmani";

        try {

            Log.d("pack","using pack "+packfilename);
            // This stream goes to CaltavexPackage. CacheStream then opens the same asset a second
            // time as the shared stream used for entry reads.
            InputStream ba = context.getAssets().open(packfilename);
            pack = new CaltavexPackage(ba, packfilename, cryp);
           
                Log.e("load pack", "CacheStream");
                DenksportFileDecrypter.CacheStream(context,pack);
        } catch (IOException e) {
            // On an IOException, pack keeps its previous value (null on the first call) and no
            // stream is cached for the new file.
            Log.e("load pack","Failed"+e.getMessage());
            e.printStackTrace();
        }
    }


    String PlayAudio(String[] param)
    {
        String voice = param[0];
        // param must hold at least two items. "onlyprepare" only loads the sound, and any other
        // value loads and plays it.
        boolean playOnloadDoPreCache = param[1].equals("onlyprepare");
        // Example: ./voice/a.mp3 becomes stageresult/voice/a.mp3; every "./" in the path is
        // replaced.
        String assetName = voice.replace("./", "stageresult/");
        if (playOnloadDoPreCache) {
            audioMan.Load(assetName);// PreCache
        } else
            audioMan.LoadPlayOnTheFly(assetName); // Only called when an actual pronouciation is needed
        return "";

    }

    public static int IsHd(Context context) { //compare with density metrics.density?
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int density=metrics.densityDpi;
        Log.e("screen density",""+density);

        // A density of 300 dpi or more is reported as 1, and anything lower as 0.
        if (density >= 300) {
            return 1;
        }
        return 0;
    }

    String GetViewConfig(String[] param) {   // Get default width and height

        int hd = BaseJSPlugin.IsHd(context);
        int playerWidth, playerHeight;
        // The context must be an Activity, or this cast throws a ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        if (outPoint.x > outPoint.y) {
            playerWidth = (int) 1024;
            playerHeight = (int) 768;
        } else {
            playerWidth = (int) 768;
            playerHeight = (int) 1024;
        }
        // Example: a landscape HD screen gives {"screenwidth":"1024", "screenheight":"768",
        // "HD":1, "aspectRatio":0}.
        String config = "{ \"screenwidth\":\"" + playerWidth + "\", \"screenheight\":\"" + playerHeight + "\", \"HD\":" + hd + ", \"aspectRatio\":" + (playerWidth < 768 ? "05" : "0") + "}";
        return config;
    }

    String CheckPlayerOptions(String[] param) {
             return GetOptionMessage();
        }

    String GetOptionMessage() {
        // Stored values go into the JSON unquoted, so they must be numbers or true/false as text.
        // GetPuzzlePrefInt turns "true" into 1 and leaves "false" as a JSON boolean.
        String soundeffects = GetPuzzlePrefInt("allpuzzles_soundeffects", "0", context);
        String playagaisttheclock = GetPuzzlePrefInt("allpuzzles_playagainsttheclock", "0", context);
        String skipfilledletters = GetPuzzlePrefInt("allpuzzles_skipfilledletters", "1", context);

        String result = "{\"soundeffects\":" + soundeffects;
        result += ",\"playagainsttheclock\":" + playagaisttheclock;
        result += ",\"skipfilledletters\":" + skipfilledletters;
        result += ",\"kgconsole\":" + 1;
        result += "}";
        return result;
    }


    /**
     * Returns def when the key is absent. Only the exact string "true" is mapped, to "1".
     */
    public static String GetPuzzlePrefInt(String name, String def, Context context) {

        SharedPreferences sp = context.getSharedPreferences("keesingdenksportuser", Context.MODE_PRIVATE);
        String result = sp.getString(name, def);

        //convert true to 1
        if (result.equals("true"))
            return "1";
        return result;
    }

    public static String SavePuzzlePref(String[] param, Context context) {
        String name = param[0];
        String value = param[1];

        SharedPreferences sp = context.getSharedPreferences("keesingdenksportuser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, value);
        // apply writes asynchronously and reports no result, unlike the commit used for puzzle
        // state.
        editor.apply();
        return "";
    }

    String GetXmlContent(String[] param) {

        String filename = param[0];

        // Null is returned when the file cannot be read.
        String result = DenksportFileDecrypter.GetXmlContent(filename, context);
        return result;
    }


    String GetAndroidPref(String[] param) {  

        // Each saved file has its own preference file, named caltavex plus the key, and the value
        // is stored under that same key. The result is null when nothing was saved.
        String key = GetSaveKeyForJsonFile(param[0]);
        SharedPreferences sp = context.getSharedPreferences("caltavex" + key, Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        return value;
    }


    String SaveStateForLogicModule(String[] param)   
    {
        String key = param[0];
        String toSave = param[1];
        // Example: puzzles/p1 becomes puzzles_p1.save.json, so GetAndroidPref finds the value when
        // given puzzles/p1.save.json.
        key = GetSaveKeyForJsonFile(key + ".save.json");
       
        SharedPreferences sp = context.getSharedPreferences("caltavex" + key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, toSave);
        // commit writes synchronously so the result can be checked. A failure is only logged, and
        // the page still gets an empty string.
        boolean success = editor.commit();
        if (!success)
            Log.e("state", "commit failed " + key);
        return "";

    }

    private String GetSaveKeyForJsonFile(String file) {    
        // Slashes become underscores because SharedPreferences rejects names that contain a path
        // separator.
        return file.replace('/', '_');

    }

    @Override
    public CaltavexPackage GetPackage(){
        return pack;
    }

}
