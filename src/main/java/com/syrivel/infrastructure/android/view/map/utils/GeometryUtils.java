/*
 * Static plane-geometry helpers for map views. They cover point-in-triangle tests by edge
 * orientation signs, rotation about a centre, triangle area by Heron's formula, distances,
 * midpoints, vertex averages, bounding boxes, fit-to-box scale factors and parsing of coordinate
 * pairs from WKT text. rotatePoint changes and returns the point passed in; the other methods
 * return new objects or numbers.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeometryUtils {

	public static boolean containPointInTriangle(float pointX, float pointY, float triangleBaseX1, float triangleBaseY1, float triangleBaseX2, float triangleBaseY2, float triangleApexX, float triangleApexY) {
	    float d1, d2, d3;

	    d1 = getOrientationResult(triangleBaseX1, triangleBaseY1, triangleBaseX2, triangleBaseY2, pointX, pointY);
	    d2 = getOrientationResult(triangleBaseX2, triangleBaseY2, triangleApexX, triangleApexY, pointX, pointY);
	    d3 = getOrientationResult(triangleApexX, triangleApexY, triangleBaseX1, triangleBaseY1, pointX, pointY);

	    // Inside only when the point lies strictly on the same side of every edge
	    return d1 == d2 && d2 == d3;
	}
	
	private static int getOrientationResult(float x1, float y1, float x2, float y2, float x3, float y3){
		// This is the cross product of (p2-p1) and (p3-p1), reduced to its sign: 1 for a
		// counterclockwise turn, -1 for clockwise and 0 when the points are collinear. For
		// example, (0,0), (1,0), (0,1) gives 1.
		double result = (x2 - x1)*(y3-y1) - (x3-x1)*(y2-y1);
		return result > 0 ? 1 : (result < 0 ? -1 : 0);
	}
	
	/**
	 * @param angle el angulo en grados
	 */
	public static PointF rotatePoint(PointF inPoint, PointF rotationCentrePoint, float angle){
		float outX,outY;
		// Fragmento para convertir Degree en radier (PI*x)/180 = angulo en radier x
		angle = (float)((angle / 180) * Math.PI);
		float cosTheta = (float)Math.cos(angle);
		float sinTheta = (float)Math.sin(angle); 
		// This is the standard 2D rotation about the centre. Rotating (1,0) about (0,0) by 90
		// gives (0,1), up to float rounding.
		outX = rotationCentrePoint.x + (cosTheta * (inPoint.x - rotationCentrePoint.x) - sinTheta * (inPoint.y - rotationCentrePoint.y));
		outY = rotationCentrePoint.y + (sinTheta * (inPoint.x - rotationCentrePoint.x) + cosTheta * (inPoint.y - rotationCentrePoint.y));
		inPoint.x = outX;
		inPoint.y = outY;
		return inPoint;
	}	
	
	public static double resolveArea(GLPointF point1, GLPointF point2, GLPointF point3){		
		double l1 = GeometryUtils.distance(point1, point2);
		double l2 = GeometryUtils.distance(point3, point2);
		double l3 = GeometryUtils.distance(point1, point3);		
		
		double p = ((l1+l2+l3)/2);
				
		// Heron's formula with p as the semi-perimeter: sides 3, 4 and 5 give p=6 and
		// sqrt(3*6*2*1)=6.
		return Math.sqrt((p - l1) * p * (p-l2) * (p-l3));
	}
	
	public static double distance(GLPointF point1, GLPointF point2){
		double diffX = point1.getX() - point2.getX();
		double diffY = point1.getY() - point2.getY();
		return Math.sqrt(diffX * diffX + diffY * diffY);
	}

	public static double distance(PointF point1, PointF point2){
		double diffX = point1.x - point2.x;
		double diffY = point1.y - point2.y;
		return Math.sqrt(diffX * diffX + diffY * diffY);
	}
	
	public static PointF midPoint(PointF point1, PointF point2){
		float x = point1.x + point2.x;
		float y = point1.y + point2.y;
		
		return new PointF(x/2, y/2);
	}
	
	public static GLPointF resolvePolygonGravityCenter(GLPointF... vertices){
		
		float x=0, y=0;
		
		for(GLPointF point : vertices){
			x += point.getX();
			y += point.getY();
		}
		
		// This averages the vertices rather than computing the area centroid. An empty argument
		// list gives 0/0, so both coordinates become NaN.
		x /= vertices.length;
		y /= vertices.length;
		
		GLPointF centerPoint = new GLPointF(x, y);
		return centerPoint;
	}
	
	public static float resolveDistanceBetweenPoints(float x1, float y1, float x2, float y2){
		float diffX = x1 - x2;
		float diffY = y1 - y2;
		float result = (float)Math.sqrt(diffX*diffX + diffY*diffY);
		return result;
	}
	
	public static RectF computeBounds(PointF[] points){
		RectF bounds = new RectF();
		// Seeding from the first point lets the min/max loop work with any coordinate values. An
		// empty array returns a RectF with every side at 0.
		if (points.length > 0){
			bounds.top = points[0].y;
			bounds.left = points[0].x;
			bounds.bottom = points[0].y;
			bounds.right = points[0].x;
		}
		for (PointF point: points){
			
			if (bounds.top > point.y){
				bounds.top = point.y;
			}
			if (bounds.bottom < point.y){
				bounds.bottom = point.y;
			}
			if (bounds.left > point.x){
				bounds.left = point.x;
			}
			if (bounds.right < point.x){
				bounds.right = point.x;
			}
		}
		return bounds;
	}
	
	/**
	 * dados unos width/height/margen width/margen height devuelve el factor de escala
	 */
	public static float computeOptimalScale(float outerBoxWidth, float outerBoxHeight, float innerBoxWidth, float innerBoxHeight, float outerBoxMarginWidth, float outerBoxMarginHeight){
		float imageWidth = outerBoxWidth - (outerBoxMarginWidth * 2);//margenes al inicio y al final
		float imageHeight = outerBoxHeight - (outerBoxMarginHeight * 2);//margenes al inicio y al final
		return computeOptimalScale(imageWidth, imageHeight, innerBoxWidth, innerBoxHeight);
	}
	
	public static float computeOptimalScale(float outterBoxWidth, float outterBoxHeight, float innerBoxWidth, float innerBoxHeight){
		float optimalBoundsScaleHeight = outterBoxHeight / innerBoxHeight;
		float optimalBoundsScaleWidth = outterBoxWidth / innerBoxWidth;		
		// The smaller ratio makes the inner box fit in both directions. An outer box of 200x100
		// and an inner box of 50x50 give min(2, 4) = 2.
		return optimalBoundsScaleHeight < optimalBoundsScaleWidth ? optimalBoundsScaleHeight : optimalBoundsScaleWidth;
	}
	
	public static float computeOptimalScale(float outterBox, float innerBox, float innerBoxMargin){
		// Margins are taken off both ends of the inner size: an outer size of 100, inner size of
		// 60 and margin of 5 give 100/50 = 2.
		return outterBox / (innerBox - (innerBoxMargin * 2));//margenes al inicio y al final
	}

	public static PointF[] getGeometryPoints(String poligonWkt) {		
		ArrayList<PointF> points = new ArrayList<PointF>();
		// Each match is an x y pair of decimals such as 12, 12., .5 or -3.5, split by one
		// whitespace character. A leading minus sign is kept with its number.
		Pattern p = Pattern.compile("(-?(?:\\.\\d+|\\d+(?:\\.\\d*)?))\\s(-?(?:\\.\\d+|\\d+(?:\\.\\d*)?))");
        Matcher m = p.matcher(poligonWkt);
        // Each find resumes after the previous match, so every pair is read once, in text order.
        // "POLYGON((1 2, 3 4))" gives (1,2) then (3,4).
        while (m.find()) {
                int start = m.start();
                int end = m.end();
                poligonWkt.substring(start, end);
                PointF point = new PointF(Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)));
                points.add(point);
        }
        return points.toArray(new PointF[points.size()]);
	}
}
