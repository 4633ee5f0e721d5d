package app.layout.engine.rules;

import java.util.HashMap;

/**
 * The cell of an item: the members it may take (the list the last layout kept for it) and the
 * replacements splits gave its members.
 */
class Cell
{
  Route options;
  /**
   * GroupMember does not override equals or hashCode, so members are looked up by identity.
   */
  final HashMap /* GroupMember -> Replacement */ replacements = new HashMap();

  /** The replacement for the member, or null */
  Replacement replacementFor(GroupMember member)
  {
    return (Replacement) replacements.get(member);
  }
}
