/*
 * Wraps a Gson JsonElement so callers can walk parsed JSON without null checks or exceptions in
 * most paths. Bad input, missing keys, wrong container types and out-of-range indexes all give a
 * wrapper with no element, usually the shared Null. Object and array casts are attempted once per
 * instance and cached, and Count and GetChild read those caches. The typed getters fall back to a
 * default when there is no element or Gson's conversion throws.
 */
package com.weldafen.app.lib;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public final class Json {

    /**
     * Null or empty text and any parse exception all return Null instead of throwing, so chained
     * GetChild calls on the result still work.
     */
    public static Json Parse(final String text){
        if(text==null || text.length()<1)return Null;
        JsonElement e;
        try{ e=new JsonParser().parse(text); }catch(final Exception x){return Null;}
        return new Json(e);
    }
    /**
     * Follows the same rules as Parse but returns the raw element, and null where Parse would
     * return Null.
     */
    public static JsonElement ParseElem(final String text){
        if(text==null || text.length()<1)return null;
        JsonElement e;
        try{ e=new JsonParser().parse(text); }catch(final Exception x){return null;}
        return e;
    }

    /**
     * These are shared preallocated values; each raw primitive is paired with a wrapper around it.
     */
    public static final JsonPrimitive True = new JsonPrimitive(true);
    public static final Json JTrue = new Json(True);

    public static final JsonPrimitive False = new JsonPrimitive(false);
    public static final Json JFalse = new Json(False);

    public static final JsonPrimitive Zero = new JsonPrimitive(0);
    public static final Json JZero = new Json(Zero);

    public static final JsonPrimitive One = new JsonPrimitive(1);
    public static final Json JOne = new Json(One);

    /**
     * The leading underscore marks the negative value.
     */
    public static final JsonPrimitive _One = new JsonPrimitive(-1);
    public static final Json _JOne = new Json(_One);

    /**
     * Null keeps json null, so every accessor on it takes its default path.
     */
    public static final Json Null = new Json();


    private Json(){}

    public Json(final int val){
        json=new JsonPrimitive(val);
    }

    /**
     * A JSON null is stored as no element, so wrapping JsonNull behaves like Null in every getter.
     */
    public Json(final JsonElement e){
        if(!e.isJsonNull()){
            json=e;
        }
    }

    /**
     * Objects give their key count and arrays their element count; primitives and empty wrappers
     * give 0.
     */
    public int Count(){
        int r=0;
        if(json!=null){
            if(json.isJsonObject()){
                ToJsonObj();
                if(jso!=null)r=jso.size();
            }else if(json.isJsonArray()){
                ToJsonArr();
                if(jsa!=null)r=jsa.size();
            }
        }
        return r;
    }

    public Json GetChild(final String name){
        Json r=null;
        if(json==null || name==null || name.length()<1)r=Null;
        else{
            ToJsonObj();
            if(jso==null)r=Null;
            else{
                final JsonElement e = jso.get(name);
                // A key holding JSON null yields a fresh wrapper with no element rather than Null
                // itself, but its getters behave the same.
                r = e==null ? Null : new Json(e);
            }
        }
        return r;
    }
    public Json GetChild(int index){
        Json r=null;
        if(json==null)r=Null;
        else{
            ToJsonArr();
            if(jsa==null)r=Null;
            else{
                final int len=jsa.size(); if(len<1){r=Null;}
                else{
                    // a negative index counts from the end
                    if(index<0){index+=len;}
                    if(index<0 || index>=len)r=Null;
                    else{
                        final JsonElement e = jsa.get(index);
                        r = e==null ? Null : new Json(e);
                    }
                }
            }
        }
        return r;
    }

    public JsonElement ToJsonElem(){
        return json;
    }
    public JsonObject ToJsonObj(){
        // The flag is set before the cast is tried, so a non-object element leaves jso null and
        // later calls return null without retrying. json is assigned only in constructors, so the
        // cache never goes stale.
        if(!jsoInited){
            jsoInited=true;
            if(json==null)return null;
            try{ jso = json.getAsJsonObject(); }
            catch(final Exception e){ return null; }
        }
        return jso;
    }
    public JsonArray ToJsonArr(){
        if(!jsaInited){
            jsaInited=true;
            if(json==null)return null;
            try{ jsa = json.getAsJsonArray(); }
            catch(final Exception e){ return null; }
        }
        return jsa;
    }

    /**
     * Only a missing element yields defVal; nothing is caught here, so an element Gson cannot turn
     * into a string throws to the caller.
     */
    public String ToStr(final String defVal){
        return json!=null ? json.getAsString() : defVal;
    }
    public String ToStr(){
        return json==null ? null : json.getAsString();
    }
    public boolean ToBool(boolean defVal){
        // A string primitive is parsed, so "true" gives true, but the number 1 gives false. An
        // object or array throws, which leaves defVal in place.
        if(json!=null) try{ defVal=json.getAsBoolean(); }catch(Exception e){}
        return defVal;
    }
    public boolean ToBool(){
        boolean r=false;
        if(json!=null) try{ r=json.getAsBoolean(); }catch(Exception e){}
        return r;
    }
    public int ToInt(int defVal){
        // A numeric string such as "12" gives 12; "abc" throws NumberFormatException, which is
        // swallowed so defVal is returned.
        if(json!=null) try{ defVal=json.getAsInt(); }catch(Exception e){}
        return defVal;
    }
    public int ToInt(){
        int r=0;
        if(json!=null) try{ r=json.getAsInt(); }catch(Exception e){}
        return r;
    }
    public double ToDouble(double defVal){
        if(json!=null) try{ defVal=json.getAsDouble(); }catch(Exception e){}
        return defVal;
    }
    public double ToDouble(){
        double r=0;
        if(json!=null) try{ r=json.getAsDouble(); }catch(Exception e){}
        return r;
    }

    private JsonElement json=null;
    private boolean jsoInited=false;
    private JsonObject jso=null;
    private boolean jsaInited=false;
    private JsonArray jsa=null;


}
