package com.company.ourproduct;

public final class LabeledValue
{
  String label;
  String value;

  public LabeledValue(int type, String value)
  {
    switch (type) {
    case 0:
      this.label = "custom";
      break;
    case 4:
      this.label = "mobile";
      break;
    case 1:
      this.label = "home";
      break;
    case 2:
      this.label = "work";
      break;
    case 3:
      this.label = "other";
      break;
    default:
      this.label = "";
    }
    this.value = value;
  }
}
