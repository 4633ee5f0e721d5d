package app.layout.engine.rules;

/** The weights of route costs: per hop and per normalised bend. */
public class DragState
{
  private final double hopWeight;
  private final double bendWeight;

  public DragState(double hopWeight, double bendWeight)
  {
    this.hopWeight = hopWeight;
    this.bendWeight = bendWeight;
  }

  public double getHopWeight()
  {
    return hopWeight;
  }

  public double getBendWeight()
  {
    return bendWeight;
  }
}
