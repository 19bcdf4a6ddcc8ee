/*
 * Holds app-wide values in static fields that any class can read or, unless final, reassign, so
 * most of them act as shared state between screens rather than fixed settings. The final ones are
 * the preference file names, the DATA_ keys, the image and animation sizes, and the me_ strings.
 * CheapActivity reads SETTING_CITY_CHOICE as the name of its SharedPreferences file.
 */
package com.gardatro.cardvalue.uii;

import com.gardatro.cardvalue.model.Card;
import com.gardatro.cardvalue.model.CityLocation;
import com.gardatro.cardvalue.model.Qiandao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {

    public static String IMEI = "";
    public static int state;
    /**
     * Preferences file name; CheapActivity reads cardName and cityId from it.
     */
    public static final String SETTING_CITY_CHOICE = "city_choice";
    public static int id = 0;
     public static List<CityLocation> cityLoc = null;
     public static List<CityLocation> cityLo = null;
     public static List<Qiandao> qiandaolist =null;
     public static List<Card> card = null;
     public static String[] cardid;
     public static String[] cardlength;
     public static int index = -1;
     public static String cardName = "";
     public static int juli = 5;
     public static String zhuangtai = "";
     public static String number = "";
     public static int loginstate = 0;
     public static String userId = "";
     public static String phone = "";
     public static String username = "";
     public static final String me_score = "";
     public static final String me_mymoney = "";
     public static final String me_mycardfriend = "";
     /**
      * One map instance, shared by every caller through this class.
      */
     public static Map<String, Object> maps = new HashMap<String, Object>();
     /**
      * Four distance labels, from 1 to 10 kilometres.
      */
     public static String[] ALLJULIS = new String[]{
         "1公里",
         "2公里",
         "5公里",
         "10公里"
     };
     public static String nickname = "";
     public static final String love_choice = "love_choice";
     public static String inputcontrol = "0";
     
     public static final int PLAYER_XIAOXUE_WALK_WIDTH = 120;
     public static final int PLAYER_XIAOXUE_WALK_HEIGHT = 150;
     public static final int PLAYER_XIAOXUE_WALK_FRAME = 8;
     public static final int PLAYER_XIAOXUE_WALK_DURATION = 50;
     
     public static final int IMAGE_WIDTH = 200;
     public static final int IMAGE_HEIGHT = 150;
     public static final String DATA_RULES = "Rules";
     public static final String DATA_ABOUT = "About";
     public static final String DATA_TUIJIAN = "tuijian";
     
     public static String loginid = "";
     public static String password = "";
     public static String message = "";
     public static String sender = "";
     public static int letterstate = 0;
     public static String email = "";
     public static String loginname = "";
     public static String sex = "";
     public static int pagebreak = 0;
     
}
