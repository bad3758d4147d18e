package com.jalrinor.basic.utils;

import java.util.ArrayList;

/**
 * Returns every start index where pattern occurs in text, overlaps included. For example, "aa" in
 * "aaa" gives 0 and 1.
 */
public class BruteForce {

    // pattern ......... it contains the word to be searched
    // text ............. where to search for the word

    public static ArrayList<Integer> search(String pattern, String text){
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        // safety check
        if(pattern == null || text == null){
            throw new IllegalArgumentException("Null value not allowed");
        }
        // Last start index at which the pattern still fits. It is negative when the pattern is
        // longer than the text, so nothing is found.
        int ls = text.length() - pattern.length();
        int lw = pattern.length();
        // compare substrings
        for(int i = 0; i <= ls; i++){
            if(match(text.substring(i, lw + i), pattern)){
                indexes.add(i);
            }
        }
        return indexes;
    }//end search

    // content of a and b has to be exactly the same
    private static boolean match(String a, String b){
        boolean match = true;
        int i = 0;
        while(match && i<b.length()){
            match&=a.charAt(i)==b.charAt(i);
            i++;
        }
        return match;
    }//end match

}//end class BF
