package com.jaltator.mimibox.Util;

import com.jaltator.mimibox.Data.Dictionary;
import com.jaltator.mimibox.Data.StringDotPair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilteringUtility {
	
	/**
	 * Every dictionary entry is compiled as a regular expression, so entries holding regex
	 * metacharacters match as patterns, not as literal text.
	 */
	static ArrayList<String> mDictionary = Dictionary.dictionary;
	static ArrayList<Pattern> patterns = new ArrayList<Pattern>();
	
	static{
		for(String s: mDictionary)
		{
		Pattern pattern_temp= Pattern.compile(s);
		patterns.add(pattern_temp);
		}	
	}
	
	/**
	 * Returns a run of 'x' of the given length so a replacement keeps the original text length.
	 */
	public static String getString(int sequence_length)
	{
		StringBuilder sb= new StringBuilder();//字符串累加。如果在字符串内容的基础上进行添加，频繁产生String对象和引用，性能很差，而且浪费内存。
		for(int i=0; i< sequence_length; i++)
		{
			sb= sb.append("x");		
		}
	System.out.println("sb output : " + sb.toString()) ;
	return sb.toString();
	}
	
	//return the string with every dictionary match replaced by 'x' characters
	public static String getFilteredString(String rawString)
	{
	// output_buffer is the same builder as raw_sb; the replacements modify it in place.
	StringBuilder raw_sb = new StringBuilder(rawString);//to avoid filtering string to create a new string object, which costly
	StringBuilder output_buffer = raw_sb;
	ArrayList<Matcher> matches= new ArrayList<Matcher>();
	ArrayList<StringDotPair> positions= new ArrayList<StringDotPair>();
	
	for(Pattern p: patterns)		
	{ 			
    	Matcher m= p.matcher(rawString);
    	matches.add(m);
    }

	// Positions from all patterns are collected against the unmodified input first, so overlapping
	// matches are all masked; because each replacement keeps the same length, the stored offsets
	// stay valid.
	for(Matcher m: matches)	//find all		
	{			
		while(m.find())
		{	   
	    	positions.add(new StringDotPair(m.start(), m.end()));
	    }
	}
	
	for(StringDotPair pair: positions)
	{
	  	output_buffer.replace(pair.start, pair.end, getString(pair.end - pair.start));	
	}
	
	return output_buffer.toString();
	}
	
	//to check if the raw string has bad words/phrases
	public static boolean isBannedString(String rawString)
	{
	ArrayList<Matcher> matches= new ArrayList<Matcher>();
	ArrayList<StringDotPair> positions= new ArrayList<StringDotPair>();
	
	for(Pattern p: patterns)	 //To find a match, a matcher object needs to be attached to a pattern	
	{ 			
    	Matcher m= p.matcher(rawString);
    	matches.add(m);
    }

	for(Matcher m: matches)
	{			
		// Returns on the first pattern that matches anywhere in the input; an empty dictionary
		// always gives false.
		if (m.find())
		{
			return true;
		}
	}

	return false;
	}
	
	
}
