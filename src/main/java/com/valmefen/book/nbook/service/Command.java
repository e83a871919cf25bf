/*
 * Describes one server request, made of a command name, target URL, HTTP method (POST by default)
 * and extra parameters, which getParam joins into a form-style query string.
 */
package com.valmefen.book.nbook.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Command {

    public String method = "POST";

    public String cmd;
    public String url;
    HashMap<String, String> params = new HashMap<String, String>();

    public Command(String c, String u){
        cmd = c;
        url = u;
    }

    /**
     * Example: cmd LIST, ai X and params {p=1} give CMD=LIST&AI=X&p=1; with no params the string
     * ends in '&'. Parameter order follows HashMap iteration.
     */
    public String getParam(String ai){
        String param = "CMD="+cmd + "&AI="+ ai +"&";
        Set< String> set = params.keySet();
        Iterator< String> iter = set.iterator();
        while(iter.hasNext()){
            String key = iter.next();
            param += key + "=" + params.get(key);
            if(iter.hasNext())
                param += "&";
        }
        return param;
    }

}
