/*
 * An ArrayList of RelationItem that is also a Response, with no members of its own.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;

public class RecommendItemList extends ArrayList<RelationItem>implements Response{

}
