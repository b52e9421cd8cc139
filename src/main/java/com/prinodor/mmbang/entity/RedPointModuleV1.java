/*
 * Extends a red-point module into a tree node that keeps its parent key and child nodes, and adds
 * a recursive text dump and a flattening of descendants.
 */
package com.prinodor.mmbang.entity;

import java.util.ArrayList;
import java.util.List;

public class RedPointModuleV1 extends RedPointModule{
	public String parent;
	public List<RedPointModuleV1> children;
	
	
	public RedPointModuleV1(){
		children = new ArrayList<RedPointModuleV1>();
	}

	/**
	 * 获取树的文本描述
	 * @return 树的文本描述
	 */
	@Override
	public String toString(){
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("Modele: "+key+"\r\n");
		sBuffer.append("parent = "+parent+" number = "+ number +" notice_version = "+ notice_version +" max = "+ max +"\r\n");
		if(children!=null){
			for(int i=0;i<children.size();i++){
				sBuffer.append(children.get(i).toString()+"\r\n");
			}
		}
		return sBuffer.toString();
	}
	/**
	 * 获取树的所有节点
	 * @return 树的所有节点
	 */
	public List<RedPointModule> toList(){
		// Adds the direct children first, then each child's descendants, so the list holds every
		// node below this one but not this node. For example, children A and B, with A holding A1,
		// gives [A, B, A1].
		List<RedPointModule> modules = new ArrayList<RedPointModule>();
		modules.addAll(children);
		if(children!=null && children.size()>0){
			for(int i=0;i<children.size();i++){
				modules.addAll(children.get(i).toList());
			}
		}
		return modules;
	}

}
