package com.syterel.office;

import java.util.ArrayList;

/**
 * The items of one .rels part, in order. add gives an item without an id a new one, unique in
 * this list.
 */
public class RelationshipItems extends ArrayList<RelationshipItem>
{
	private static final long serialVersionUID = 1L;

	private int lastNumber;

	@Override
	public boolean add(RelationshipItem item)
	{
		if (item.getID() == null)
		{
			item.setID(createID());
		}

		return super.add(item);
	}

	/**
	 * Adds the item and returns its id, given by add when it had none.
	 */
	public String addRelationshipItem(RelationshipItem item)
	{
		add(item);

		return item.getID();
	}

	/**
	 * The item with this id, or null; a null id gives null.
	 */
	public RelationshipItem get(String id)
	{
		if (id == null)
		{
			return null;
		}

		for (RelationshipItem item : this)
		{
			if (id.equals(item.getID()))
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * The first item of this type, or null.
	 */
	public RelationshipItem getByType(String type)
	{
		for (RelationshipItem item : this)
		{
			if (item.getType() != null && item.getType().equals(type))
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * Ids "rId01", "rId02"...: the zero after "rId" keeps them apart from the "rId" + hashCode()
	 * ids that serialisers set, which never have a leading zero.
	 */
	private String createID()
	{
		String id;

		do
		{
			id = "rId0" + ++lastNumber;
		}
		while (get(id) != null);

		return id;
	}
}
