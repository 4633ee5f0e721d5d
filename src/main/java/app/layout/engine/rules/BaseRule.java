package app.layout.engine.rules;

import java.util.List;

/**
 * Base of the rules of a layout engine. A rule is attached to a context, then the engine calls its
 * hooks on every step: adjustGroups, selectGroup and refreshGroup, addCandidates and penaltyFor
 * while the step's cursor searches, and processStep; then the rule is detached.
 */
public abstract class BaseRule
{
  /** Left-over debug flags, always false. */
  static boolean DEBUG = false;
  static boolean abort = false;

  private StepContext context;
  private StepState state;

  protected void onAttach(StepContext context)
  {
    this.context = context;
  }

  protected void onDetach()
  {
    context = null;
    state = null;
  }

  StepContext getContext()
  {
    return context;
  }

  /** The state of the current step, as the first hook of the step recorded it */
  StepState getState()
  {
    return state;
  }

  protected void adjustGroups(StepState state)
  {
    // Recorded here and again in selectGroup, so getState gives the later hooks of the step this
    // state. onDetach clears it between runs.
    this.state = state;
  }

  protected void selectGroup(StepState state)
  {
    this.state = state;
  }

  protected void refreshGroup(StepState state)
  {
  }

  protected void processStep(StepState state)
  {
  }

  /** The extra cost of taking the member; 0.0 here */
  protected double penaltyFor(GroupMember member)
  {
    return 0.0;
  }

  /** Adds the members a search may take to the list; none here */
  protected void addCandidates(List candidates)
  {
  }
}
