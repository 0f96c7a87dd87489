/*
 * Plain data holder for one forecast day, filled through setters; day, temperatures and code have
 * getters, while date and text can only be set.
 */
package tors.derventa.model;

/**
 * One day of the city forecast feed: day name, date, low and high temperature, text and
 * condition code.
 */
public class Weather {

    private String day;
    private String date;
    /**
     * Temperatures are whole numbers, in whatever unit the feed supplies.
     */
    private int lowTemp;
    private int highTemp;
    private String text;
    /**
     * Numeric condition code, stored exactly as the setter receives it.
     */
    private int code;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getLowTemp() {
        return lowTemp;
    }

    public void setLowTemp(int lowTemp) {
        this.lowTemp = lowTemp;
    }

    public int getHighTemp() {
        return highTemp;
    }

    public void setHighTemp(int highTemp) {
        this.highTemp = highTemp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
