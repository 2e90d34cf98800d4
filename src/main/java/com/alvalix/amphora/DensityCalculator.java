package com.alvalix.amphora;

/**
 * Converts a sugar reading to specific gravity, corrects it for temperature, then converts it
 * back.
 */
class DensityCalculator {

  /**
   * Correct a sugar reading given in the preferred sugar units
   * for the difference between the reading temperature and the
   * hydrometer calibration temperature.
   */ 
  public final double calibratedSugar(double rawSugar, double rawTemperature) {
    double calibSugar = rawSugar;
    double calibTemp = Double.parseDouble(OptionsCache.getOptions().get("hydroCalib").toString());
    double myTemp = rawTemperature;
    // The correction polynomial works in Fahrenheit, so Celsius values are converted first; 20 °C
    // becomes 68 °F.
    if (OptionsCache.getOptions().get("tempUnits").toString().equals("\u00b0C")) {
      myTemp = (myTemp * 1.8) + 32;
      calibTemp = (calibTemp * 1.8) + 32;
      }
    // Any unit other than the three below skips both conversions, so the reading is corrected as
    // if it were already SG.
    String displayUnits = (OptionsCache.getOptions().get("sugarUnits").toString());
    // Oechsle to SG
    if (displayUnits.equals("Oechsle")) {
      // An Oechsle value of 80 gives SG 1.080.
      calibSugar = (calibSugar/1000.0) + 1.00000;
    }
    // Baum\u00e9 to SG
    if (displayUnits.equals("Baum\u00e9")) {
      // A Baumé value of 10 gives 145/135, about 1.0741.
      calibSugar = 145/(145-calibSugar);
    }
    // Brix to SG
    if (displayUnits.equals("Brix")) {
      calibSugar = 1.00001 + (0.0038661 * calibSugar) + ((1.3488 * Math.pow(10.0, -5)) * Math.pow(calibSugar, 2.0)) + ((4.3074 * Math.pow(10.0, -8)) * Math.pow(calibSugar, 3.0));
    }
    // temperature correction of SG
    double denominator = 1.00130346 - (1.34722124 * Math.pow(10.0, -4)) * (myTemp + (60.0 - calibTemp)) + (2.04052596 * Math.pow(10.0, -6)) * Math.pow((myTemp + (60.0 - calibTemp)), 2) - (2.32820948 * Math.pow(10.0, -9)) * Math.pow((myTemp + (60.0 - calibTemp)), 3);
    // The polynomial's argument is shifted so the calibration temperature maps to 60 °F. When the
    // reading and calibration temperatures match, the argument is 60 and the factor is about
    // 1.00006.
    calibSugar = calibSugar * denominator;
    // SG to Brix
    if (displayUnits.equals("Brix")) {
      calibSugar = -668.962 + 1262.45 * calibSugar  - 776.43 * Math.pow(calibSugar, 2) +  182.94 * Math.pow(calibSugar, 3);
    }
    // SG to Oechsle
    if (displayUnits.equals("Oechsle")) {
      calibSugar = (calibSugar - 1.0) * 1000;
    }
    // SG to Baum\u00e9
    if (displayUnits.equals("Baum\u00e9")) {
      calibSugar = Math.abs(145.0/calibSugar - 145.0);
    }
    return calibSugar;
    }
  }
