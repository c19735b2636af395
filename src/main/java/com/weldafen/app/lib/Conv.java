package com.weldafen.app.lib;

public final class Conv {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex of the bytes, two digits each. */
    public static String ToHexString(byte[] bytes){
        char[] out=new char[bytes.length*2];
        for(int i=0;i<bytes.length;i++){
            out[i*2]=HEX[(bytes[i]>>4)&0xF];
            out[i*2+1]=HEX[bytes[i]&0xF];
        }
        return new String(out);
    }

    /** The number the text holds, 0 for null or text that is no number. */
    public static long Str2Long(String text){
        if(text==null) return 0;
        try{ return Long.parseLong(text.trim()); }catch(NumberFormatException e){ return 0; }
    }
}
