/*
 * Loads key=value pairs from the bundled asset config/data into a static map and answers lookups
 * from it. initAssetsConfigDataUtil must run before any getStringByKey call, or the map is still
 * null.
 */
package com.torsavo.cnchannel.base.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 描述：存储加载配置文件相关数据工具类
 */

public class DataConfigUtil {
    private static HashMap<String,String> mapData;
    public static void initAssetsConfigDataUtil(Context mContext){
        mapData=new HashMap<>();
        String line = "";
        try (InputStreamReader is = new InputStreamReader(mContext.getResources().getAssets().open("config/data"));
             BufferedReader reader = new BufferedReader(is)) {
            while ((line = reader.readLine()) != null) {
                Log.d("setInfodataFromAsset",line);
                // Blank lines are skipped.
                if(!line.startsWith("//") && !line.trim().isEmpty()){
                    // Only the text between the first and second '=' is kept as the value, so
                    // "A=b=c" stores A with b; a line with no '=' throws here, and the catch then
                    // stops reading the rest of the file.
                    String[] kvdata=line.split("=");
                    mapData.put(kvdata[0].trim(),kvdata[1].trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("setInfodataFromAsset",e.getMessage());
        }
    }
    public static String getStringByKey(String inKey){
        if(mapData.containsKey(inKey)){
            return mapData.get(inKey);
        }else{
            // A missing key is reported by throwing rather than by returning null.
            throw new NullPointerException();
        }
    }

}
