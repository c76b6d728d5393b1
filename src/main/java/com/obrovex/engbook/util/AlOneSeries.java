package com.obrovex.engbook.util;

/**
 * A series a book belongs to and the book's number in it (-1 when none).
 */
public class AlOneSeries {
    public String name;
    public float num;

    public static AlOneSeries addSeries(String name, float num) {
        AlOneSeries s = new AlOneSeries();
        s.name = name;
        s.num = num;
        return s;
    }
}
