/*
 * Builds one Gson with three registered TypeAdapters. Each adapter writes JSON null for a null
 * value, and on reading it consumes a JSON null and returns null. Any other token is read with
 * nextString and then parsed, so a boolean or an object in that position makes Gson's reader throw
 * an IllegalStateException.
 */
package com.normeria.testautomation.restbot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Gson set up for the generated REST models: dates are read and written as ISO 8601 text
 * (java.util.Date, Joda DateTime and LocalDate).
 */
public class JSON {
    private Gson gson;

    public JSON() {
        // Adapters registered this way match the exact types only, so subclasses of these date
        // types are not handled by them.
        gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
            .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
            .create();
    }

    /**
     * Get Gson.
     *
     * @return Gson
     */
    public Gson getGson() {
        return gson;
    }

    /**
     * Gson TypeAdapter for Joda DateTime type
     */
    public static class DateTimeTypeAdapter extends TypeAdapter<DateTime> {

        /**
         * Prints the full ISO form with milliseconds and offset, but parses the looser
         * date-with-optional-time form, so a bare date reads as the start of that day. The parsed
         * offset fixes the instant, and the returned DateTime is in the JVM's default zone.
         */
        private final DateTimeFormatter formatter = new DateTimeFormatterBuilder()
            .append(ISODateTimeFormat.dateTime().getPrinter(), ISODateTimeFormat.dateOptionalTimeParser().getParser())
            .toFormatter();

        @Override
        public void write(JsonWriter out, DateTime date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(formatter.print(date));
            }
        }

        @Override
        public DateTime read(JsonReader in) throws IOException {
            switch (in.peek()) {
                // Consuming the null leaves the reader positioned on the next token.
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    // Text that does not match throws Joda's IllegalArgumentException, which is
                    // not wrapped here.
                    return formatter.parseDateTime(in.nextString());
            }
        }
    }

    /**
     * Gson TypeAdapter for Joda LocalDate type
     */
    public static class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

        /**
         * Accepts a date only, as year, month and day separated by dashes; input with a time part
         * fails to parse.
         */
        private final DateTimeFormatter formatter = ISODateTimeFormat.date();

        @Override
        public void write(JsonWriter out, LocalDate date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(formatter.print(date));
            }
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    return formatter.parseLocalDate(in.nextString());
            }
        }
    }

    /**
     * Gson TypeAdapter for java.util.Date type, in ISO 8601.
     */
    public static class DateTypeAdapter extends TypeAdapter<Date> {

        @Override
        public void write(JsonWriter out, Date date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                // Formats in UTC with milliseconds and a trailing Z, whatever the JVM's zone.
                out.value(ISO8601Utils.format(date, true));
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    try {
                        // Accepts a date alone or a date-time with an offset. The checked
                        // ParseException is wrapped in a JsonParseException so it can escape
                        // through Gson.
                        return ISO8601Utils.parse(in.nextString(), new ParsePosition(0));
                    } catch (ParseException e) {
                        throw new JsonParseException(e);
                    }
            }
        }
    }
}
