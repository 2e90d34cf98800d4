package com.alvalix.amphora;

/**
 * Temperature-correct a sugar reading.
 */
class SugarCorrector {

  // Constructor
  public SugarCorrector() {
  }

  // Corrects the hydrometer reading for the difference between the reading
  // temperature and the hydrometer's calibration temperature
  public final double correct(double observedSugar, double observedTemp) {

    // Load the options
    double calibration = Double.parseDouble(OptionsCache.getOptions().get(
        "hydroCalib").toString());
    double tempCorrection = 0.00;

    // Convert temperatures to Fahrenheit if needed
    if (OptionsCache.getOptions().get("tempUnits").toString().equals("°C")) {
      // Both temperatures go to Fahrenheit so the offset below is in one unit; 20°C becomes 68°F.
      observedTemp = (1.8 * observedTemp) + 32; // If it's Celsius, convert to
      // Fahrenheit
      calibration = (1.8 * calibration) + 32; // If it's Celsius, convert to
      // Fahrenheit
    }

    // Convert to SG before the correcting
    if (OptionsCache.getOptions().get("sugarUnits").toString().equals("Oechsle"))
      observedSugar = (observedSugar / 1000) + 1;
    // Baumé 10 gives 145 / 135 ≈ 1.0741 SG. Oechsle 80 gives 1.080 by the line above.
    if (OptionsCache.getOptions().get("sugarUnits").toString().equals("Baumé"))
      observedSugar = 145 / (145 - observedSugar);
    if (OptionsCache.getOptions().get("sugarUnits").toString().equals("Brix"))
      observedSugar = 1.00001 + 0.0038661 * observedSugar + 1.3488 * Math.pow(10.0, -5.0) * Math.pow(observedSugar, 2.0) + 4.3074 * Math.pow(10.0, -8.0) * Math.pow(observedSugar, 3.0);

    // Apply the temperature correction
    tempCorrection = 1.00130346 - 1.34722124
                     * Math.pow(10.0, (-4.0))
                     * (observedTemp + (60 - calibration)) + 2.04052596
                     * Math.pow (10.0, (-6.0)) * Math.pow((observedTemp + (60 - calibration)), 2.0) - 2.32820948 * Math.pow (10.0, (-9.0)) * Math.pow ((observedTemp + (60 - calibration)), 3.0);
    // The offset makes a hydrometer calibrated at the configured temperature read as if calibrated
    // at 60°F. At the calibration temperature the argument is 60 and the factor is about 1.00006.
    tempCorrection = (observedSugar * tempCorrection);

    // Convert back to Brix
    if (OptionsCache.getOptions().get("sugarUnits")
        .toString().equals("Brix"))
      tempCorrection = -668.962 + 1262.45 * tempCorrection - 776.43
                       * Math.pow(tempCorrection, 2.0) + 182.94
                       * Math.pow(tempCorrection, 3.0);

    // Convert back to Oechsle
    if (OptionsCache.getOptions().get("sugarUnits").toString()
        .equals("Oechsle"))
      tempCorrection = (tempCorrection - 1) * 1000;

    // Convert back to Baumé
    if (OptionsCache.getOptions().get("sugarUnits").toString().equals("Baumé"))
      tempCorrection = Math.abs((145 / tempCorrection) - 145);

    // For any sugarUnits value other than Brix, Oechsle or Baumé the result stays in SG.
    return tempCorrection;
  }

}
