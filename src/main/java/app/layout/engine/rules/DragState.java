package app.layout.engine.rules;

/** The weights of route costs: per hop, per normalised bend and for leaving the current group. */
public class DragState
{
  private final double hopWeight;
  private final double bendWeight;
  /**
   * Not final. The two-argument constructor leaves it at 0, so leaving the group then adds no
   * cost.
   */
  private double groupPenalty;

  public DragState(double hopWeight, double bendWeight)
  {
    this.hopWeight = hopWeight;
    this.bendWeight = bendWeight;
  }

  public DragState(double hopWeight, double bendWeight, double groupPenalty)
  {
    this(hopWeight, bendWeight);
    this.groupPenalty = groupPenalty;
  }

  public double getHopWeight()
  {
    return hopWeight;
  }

  public double getBendWeight()
  {
    return bendWeight;
  }

  public double getGroupPenalty()
  {
    return groupPenalty;
  }
}
