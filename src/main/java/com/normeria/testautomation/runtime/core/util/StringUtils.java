package com.normeria.testautomation.runtime.core.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.WordUtils;

/**
 * A set of useful static methods to work with strings
 * 
 *
 */
public final class StringUtils
{

    /**
     * Matches every character other than a letter, digit or underscore. Hyphens are matched by the
     * second branch.
     */
    private static final String NAMES_REGEX = "[^a-zA-Z0-9_-]|[-]";
    private static final String START_WITH_LETTER_REGEX = "^[a-zA-Z]";
    private static final String START_WITH_NUMBER_REGEX = "^[0-9]";
    private static final String FULL_QULIFIED_CLASS_NAME_REGEX = "[^a-zA-Z0-9_.]";
    private static final int MIN_VAR_LENGTH = 1;
    private static final String START_WITH_NUM_APPENDER = "num_";
    private static final Pattern START_WITH_NUMBER = Pattern.compile(START_WITH_NUMBER_REGEX);
    /**
     * \W matches any character outside [a-zA-Z_0-9].
     */
    private static final Pattern NON_WORD_REGEX_MATCHER = Pattern.compile("[\\W]");
    private static final Pattern FULL_QULIFIED_CLASS_NAME_MATCHER = Pattern.compile(FULL_QULIFIED_CLASS_NAME_REGEX);
    private static final int RECOGNIZABLE_VARIABLE_LENGTH =4;


    /**
     * Converts the given name to a variable name
     * <p>
     * <ol>
     * <li>Replaces special characters with their names when too few word characters remain
     * <li>Replaces non-word characters and hyphens with spaces
     * <li>Lower-cases the first word and capitalizes all the following words
     * <li>Prefixes 'num_' to names starting with a digit
     * </ol>
     * 
     * @param name
     *            - Name to convert
     * @return Converted Variable name as String
     */
    public static String convertToVariableName(String name)
    {
        if (name != null)
        {
            Matcher mat = NON_WORD_REGEX_MATCHER.matcher(name);
            int specialChars = 0;
            while (mat.find())
            {
                specialChars++;
            }
            int length = name.length();
            // The percentage of special characters. For an empty name this is NaN, so the spelling
            // branch is skipped and "" is returned.
            double ratio = (double) specialChars / length * 100;
            
            // Spells out special characters when fewer than four word characters would remain.
            // "a#b" has two left and becomes "aNumberSignB", while "ab#cd" keeps four and becomes
            // "abCd". Short names with no specials, like "abc", pass through unchanged.
            if ((specialChars > 0 && (length - specialChars) < RECOGNIZABLE_VARIABLE_LENGTH) || (length < RECOGNIZABLE_VARIABLE_LENGTH && ratio < 40))     
            {
                name = getNameForSpecialCharacters(name);
            }

            name = name.replaceAll(NAMES_REGEX, " ");
            // Repeated spaces give empty pieces. These add nothing to the result.
            String[] split = name.split(" ");

            String finalName = "";
            for (int i = 0; i < split.length; i++)
            {
                if (i == 0)
                {
                    finalName = finalName.concat(split[i].toLowerCase().trim());
                }
                else
                {
                    finalName = finalName.concat(WordUtils.capitalize(split[i].trim().toLowerCase()));
                }
            }

            // "1st place" becomes "1stPlace" and then "num_1stPlace".
            if (START_WITH_NUMBER.matcher(finalName.trim()).find())
            {
                finalName = START_WITH_NUM_APPENDER.concat(finalName);
            }

            return finalName;
        }
        return null;
    }

    /**
     * Converts the given string to class name
     * 
     * @param name
     * @return String
     */
    public static String convertToClassName(String name)
    {
        if (name == null)
            return null;

        name = convertToVariableName(name);
        // convertToVariableName returns "" for an empty name, and charAt(0) then throws
        // StringIndexOutOfBoundsException.
        name = String.valueOf(name.charAt(0)).toUpperCase(Locale.ENGLISH) + name.substring(1, name.length());

        return name;
    }

    /**
     * Checks the given string neither it is null nor empty
     * 
     * @param string
     * @return boolean - True if string is not null and not empty
     */
    public static boolean checkNullNEmpty(String string)
    {
        return string != null && !string.isEmpty();
    }
    
    /**
     * Returns String representations of the special characters present in given string.
     * 
     * @param character
     * @return String/empty
     */
    public static String getNameForSpecialCharacters(String character)
    {
        // Each non-word character becomes a space, its name and a space. "a#b" becomes "a Number
        // Sign b". \W matches one character, so the inner loop runs once per match.
        if (character.length() > 1)
        {
            Matcher matcher = NON_WORD_REGEX_MATCHER.matcher(character);
            StringBuffer processed = new StringBuffer();

            while (matcher.find())
            {
                char[] ar = character.substring(matcher.start(), matcher.end()).toCharArray();
                
                for (char c : ar)
                {   
                    matcher.appendReplacement(processed, " "+getNameForSpecialCharacter(c));
                    processed.append(" ");
                }
            }

            matcher.appendTail(processed);
            return processed.toString();
        }
        else if(!character.isEmpty())
        {
            return getNameForSpecialCharacter(character.charAt(0));
        }

        // The empty string maps to the literal word "empty".
        return "empty";
    }
    
    /**
     * A space maps to itself so it later acts as a word separator. Character.getName returns null
     * for unassigned code points, which makes this throw.
     */
    public static String getNameForSpecialCharacter(char character)
    {
        switch (character)
        {
        case ' ':
            return " ";
        case '/':
            return "Slash";
        case '\\':
            return "BackSlash";
        default:
            return WordUtils.capitalize(Character.getName(character).toLowerCase());
        }
    }
    
    
    
    /**
     * Returns true only if every character is a letter, digit, underscore or dot. An empty name
     * passes, and null throws.
     */
    public static boolean isValidFQClassName(String name)
    {
       return !FULL_QULIFIED_CLASS_NAME_MATCHER.matcher(name).find();    
    }
    
}
