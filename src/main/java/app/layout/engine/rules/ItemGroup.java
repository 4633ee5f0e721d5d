package app.layout.engine.rules;

import app.reflect.Position;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The items sharing a source position and an entry key, the members they may take and the group's
 * weight. Groups are equal by source and key.
 */
class ItemGroup
{
  private final Position source;
  private final Object key;
  private boolean resolved;
  private double weight;
  private final ArrayList items = new ArrayList();
  // The set rejects duplicate members while the list keeps their order.
  private final ArrayList members = new ArrayList();
  private final HashSet memberSet = new HashSet();

  ItemGroup(Position source, Object key, boolean resolved)
  {
    this.source = source;
    this.key = key;
    this.resolved = resolved;
  }

  static List itemsOf(ItemGroup group)
  {
    // These return the live lists and set, not copies. Adding to them through these accessors
    // bypasses addMember's duplicate check.
    return group.items;
  }

  static double weightOf(ItemGroup group)
  {
    return group.weight;
  }

  static void setWeight(ItemGroup group, double weight)
  {
    group.weight = weight;
  }

  static boolean isResolved(ItemGroup group)
  {
    return group.resolved;
  }

  static void setResolved(ItemGroup group, boolean resolved)
  {
    group.resolved = resolved;
  }

  static List membersOf(ItemGroup group)
  {
    return group.members;
  }

  static Set memberSetOf(ItemGroup group)
  {
    return group.memberSet;
  }

  void addMember(GroupMember member)
  {
    // HashSet.add is false for a member already present, so the ordered list never holds one
    // twice.
    if (memberSet.add(member))
    {
      members.add(member);
    }
  }

  void removeMember(GroupMember member)
  {
    if (memberSet.remove(member))
    {
      // ArrayList.remove drops the first equal entry, which is the only one since addMember
      // rejects duplicates.
      members.remove(member);
    }
  }

  public boolean equals(Object obj)
  {
    // Source is compared by identity and key by equals. Identity-equal sources always hash alike,
    // so hashCode agrees with this.
    return obj instanceof ItemGroup && ((ItemGroup) obj).source == source && Objects.equals(((ItemGroup) obj).key, key);
  }

  public int hashCode()
  {
    return Objects.hash(source, key);
  }
}
