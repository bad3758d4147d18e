package com.gardabex.basic.weather;

/**
 * What the weather screen hands back: the raw weather data, the identifier of its drawable and
 * the place name.
 */
public class WeatherContainer
{
    private String weatherData;
    private String image;
    private String location;

    public String getWeatherData()
    {
        return weatherData;
    }

    public void setWeatherData(final String _weatherData)
    {
        this.weatherData = _weatherData;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(final String _image)
    {
        this.image = _image;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(final String _location)
    {
        this.location = _location;
    }
}
