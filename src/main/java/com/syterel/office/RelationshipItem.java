package com.syterel.office;

/**
 * One relationship of a .rels part. equals and hashCode stay those of Object: items are map keys
 * in SharedObjects while their target changes.
 */
public class RelationshipItem
{
	String id;
	String type;
	String target;
	String targetMode;

	public RelationshipItem(String type, String target)
	{
		this.type = type;
		this.target = target;
	}

	/**
	 * targetMode "External" marks a target outside the package.
	 */
	public RelationshipItem(String type, String target, String targetMode)
	{
		this.type = type;
		this.target = target;
		this.targetMode = targetMode;
	}

	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public String getType()
	{
		return type;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public RelationshipItem clone()
	{
		RelationshipItem tempRelationshipItem = new RelationshipItem(type, target, targetMode);
		tempRelationshipItem.id = id;

		return tempRelationshipItem;
	}
}
