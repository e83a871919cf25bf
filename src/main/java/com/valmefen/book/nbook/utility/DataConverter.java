/*
 * Static helpers that turn loosely typed values, such as maps, lists and strings, into typed Java
 * values and fall back to defaults instead of throwing: unparseable numbers give 0, null text
 * gives "", and unresolvable paths give null. getArrayList walks nested HashMaps key by key and
 * relies on getType, which tags an object by its exact class, to decide whether it can step
 * further or wrap the end value in a list. It also formats the current GMT time, reformats
 * yyyyMMdd dates, and strips whitespace-only text nodes from a DOM tree.
 */
package com.valmefen.book.nbook.utility;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DataConverter {

    /**
     * Built once at class load in the default date style of the locale in effect then; only
     * getDateData uses it.
     */
    static DateFormat dateFormat;


    static {
        dateFormat = DateFormat.getDateInstance();
    };


    /**
     * The time zone is fixed to GMT, so the result does not depend on the device's zone setting.
     */
    public static String convertGMTSimpleDateFormat() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone gmtTime = TimeZone.getTimeZone("GMT");
        format1.setTimeZone(gmtTime);
        String gmtTime1 = format1.format(System.currentTimeMillis());
        return gmtTime1;
    }

    /**
     * Each key steps one level down: for keys ("a","b") it reads dic["a"], which must be exactly a
     * HashMap, then returns getArrayList(dic["a"]["b"]). Null comes back when no keys are given or
     * any level is missing or not a HashMap.
     */
    public static ArrayList<HashMap<String,Object>> getArrayList(HashMap<String,Object> dic, String... keys) {
        if( dic == null || keys == null || keys.length <= 0 ) return null;

        // 현재 배열의 크기
        int keySize = keys.length;
        // 남은 배열의 크기
        int leftSize = 0;

        if( keySize > 0 ) {
            if( dic.get(keys[0]) == null ) return null;

            leftSize = keySize - 1;
            if( leftSize == 0 ) {
                return getArrayList( dic.get(keys[0]) );
            } else if( getType( dic.get(keys[0]) ).equals( "HashMap" ) ) {
                HashMap<String,Object> tempDic = (HashMap<String,Object>)dic.get(keys[0]);
                String[] leftKey = new String[keySize - 1];
                // Drops the first key, e.g. ["a","b","c"] becomes ["b","c"], and recurses until
                // one key is left.
                System.arraycopy(keys, 1, leftKey, 0, leftSize);
                return getArrayList(tempDic, leftKey);
            }
        }

        return null;
    }

    /**
     * A list is returned as is (the cast is unchecked, so its elements are not verified); a single
     * map is wrapped in a new one-element list so callers can treat one record and many alike; any
     * other type gives null.
     */
    public static ArrayList<HashMap<String,Object>> getArrayList(Object data) {
        if( data == null ) return null;

        String type = getType(data);

        if( type.equals("ArrayList") ) {
            return (ArrayList<HashMap<String,Object>>)data;
        } else if( type.equals("HashMap") ) {
            ArrayList<HashMap<String,Object>> nData = new ArrayList<HashMap<String, Object>>();
            nData.add( (HashMap<String,Object>)data );
            return nData;
        }

        return null;
    }

    public static String getData( Object obj ) {
        if( obj != null ) {
            return obj.toString();
        }

        return "";
    }

    /**
     * Expects an eight-digit yyyyMMdd value and reformats it with dateFormat; null or a value the
     * parser rejects gives "".
     */
    public static String getDateData( Object obj ) {
        if( obj != null ) {
            try {
                String temp = obj.toString();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date date = sdf.parse(temp);

                return dateFormat.format(date);
            } catch(Exception e) {
                return "";
            }
        }

        return "";
    }

    /**
     * Signs and decimal points are read, so "1.5" and "-3" give their value; text that is not a
     * number gives 0.
     */
    public static double getDoubleData( Object obj ) {
        if( obj != null ) {
            String tmp = obj.toString();
            if( !TextUtils.isEmpty(tmp) ) {
                try {
                    return new Double(tmp).doubleValue();
                } catch(NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Works like getDoubleData at float precision: "1.5" gives 1.5f, and null, empty or
     * non-numeric text gives 0.
     */
    public static float getFloatData( Object obj ) {
        if( obj != null ) {
            String tmp = obj.toString();
            if( !TextUtils.isEmpty(tmp) ) {
                try {
                    return new Float(tmp).floatValue();
                } catch(NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * A digit string beyond int range, e.g. "3000000000", passes the digit check and gives 0.
     */
    public static int getIntData( Object obj ) {
        if( obj != null ) {
            String tmp = obj.toString();
            // isDigitsOnly rejects signs and decimal points, so "-3" and "1.5" give 0 here, unlike
            // getDoubleData.
            if( !TextUtils.isEmpty(tmp) && TextUtils.isDigitsOnly(tmp)) {
                try {
                    return new Integer(tmp).intValue();
                } catch(NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Matches the exact class, so a subclass such as LinkedHashMap gives "unknown"; ob must be
     * non-null, which both getArrayList methods check before calling.
     */
    public static String getType( Object ob ) {
        if     ( ob.getClass().equals(HashMap.class) ) return "HashMap";
        else if( ob.getClass().equals(ArrayList.class) ) return "ArrayList";
        else if( ob.getClass().equals(String.class) ) return "String";

        return "unknown";
    }

    public static void removeWhitespaceNodes(Element e) {
        NodeList children = e.getChildNodes();
        // Walks backwards because removeChild shrinks the live NodeList; going forward would skip
        // the node after each one removed.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            // CDATA sections are Text too, so whitespace-only ones are removed as well; elements
            // are recursed into so the whole subtree is cleaned.
            if (child instanceof Text && ((Text) child).getData().trim().length() == 0) {
                e.removeChild(child);
            }
            else if (child instanceof Element) {
                removeWhitespaceNodes((Element) child);
            }
        }
    }
}
